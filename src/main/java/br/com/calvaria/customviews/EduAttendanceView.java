/*
 * Renders one attendance event as a horizontal row of an icon and a line of HTML-formatted text.
 * The constructor inflates the row layout and picks up its two children. init or initWaiting must
 * then run, because it stores the type that getImageRes, getText and getTextColorRes each switch
 * on to choose the drawable, string and color.
 */
package br.com.calvaria.customviews;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calvaria.R;
import br.com.calvaria.model.AttendanceItemTypeEnum;

public class EduAttendanceView extends LinearLayout{

    ImageView mImageView;
    TextView mTextView;

    /**
     * Null until init runs; the three private getters switch on it, and switching on a null enum
     * throws NullPointerException.
     */
    AttendanceItemTypeEnum type;

    public EduAttendanceView(Context context) {
        this(context,null);
    }

    public EduAttendanceView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 5dp is converted to pixels for the screen density and truncated, e.g. 5dp at density 1.5
        // gives 7px.
        int marginBottom   = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5 , context.getResources().getDisplayMetrics());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, marginBottom);
        setLayoutParams(layoutParams);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views are added to this row; the casts below rely
        // on the image being child 0 and the text child 1.
        inflater.inflate(R.layout.edu_attendance_view, this, true);
        mImageView = (ImageView)getChildAt(0);
        mTextView = (TextView)getChildAt(1);
    }

    public void initWaiting(){
        // Waiting rows show no time, so an empty string is passed and getText ignores it.
        init(AttendanceItemTypeEnum.WAITING, "");
    }

    public void init(AttendanceItemTypeEnum type, String time) {
        this.type = type;
        mImageView.setImageResource(getImageRes());
        // The text is parsed as HTML, so markup in the string resource is rendered rather than
        // shown literally.
        mTextView.setText(Html.fromHtml(getText(time)));
        mTextView.setTextColor(this.getContext().getResources().getColor(getTextColorRes()));
    }

    private String getText(String time) {
        String result = "";
        switch (type) {
            case CHECKIN:
                result = getContext().getString(R.string.edu_freq_enter, time);
                break;
            case CHECKOUT:
                result = getContext().getString(R.string.edu_freq_exit, time);
                break;
            case WAITING:
                result = getContext().getString(R.string.edu_freq_waiting);
                break;
        }
        return result;
    }

    private int getTextColorRes() {
        // CHECKIN and CHECKOUT keep this default color; only WAITING switches to the waiting
        // color.
        int colorRes = R.color.edu_freq_item_text;
        switch (type) {
            case CHECKIN:
            case CHECKOUT:
                break;
            case WAITING:
                colorRes = R.color.edu_freq_item_waiting;
                        break;
        }
        return colorRes;
    }

    private int getImageRes() {
        int imageRes = R.drawable.edu_calendar_icon_wait;
        switch (type) {
            case CHECKIN:
                imageRes = R.drawable.edu_calendar_icon_enter;
                break;
            case CHECKOUT:
                imageRes = R.drawable.edu_calendar_icon_exit;
                break;
            case WAITING:
                break;
        }
        return imageRes;
    }
}
