/*
 * Shows read-only text under a floating label that animates up when text appears and down when it
 * is cleared. The label comes from the same custom attributes as EduEditbox. A DOWN/UP state
 * records the label's position, so setText plays an animation only on a real change between empty
 * and non-empty text.
 */
package br.com.calvaria.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.calvaria.R;
import br.com.calvaria.interfaces.EduFocusChangeListenner;

import org.apache.commons.lang3.StringUtils;

public class EduTextBox extends RelativeLayout {

    private TextView mTextView;
    private TextView mainTextView;
    private EduFocusChangeListenner mListenner;

    private Animation animationUp;
    private Animation animationDown;

    /**
     * Starts DOWN and only setText updates it, so it tracks the label only while text goes through
     * that method.
     */
    private State state;

    private enum State {UP, DOWN};

    public EduTextBox(Context context) {
        this(context, null);
    }

    public EduTextBox(final Context context, AttributeSet attrs) {
        super(context, attrs);

        int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60 , context.getResources().getDisplayMetrics());
        setMinimumHeight(minHeight);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.edu_textbox, this, true);
        mTextView = (TextView)getChildAt(0);
        mainTextView = (TextView)getChildAt(1);

        // This reuses the EduEditText attribute set, but only the title is read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EduEditText, 0, 0);

        if(a != null) {
            String strText  = a.getString(R.styleable.EduEditText_eduLabel);
            if(StringUtils.isNotEmpty(strText)) {
                mTextView.setText(strText);
            } else {
                mTextView.setVisibility(GONE);
            }
            a.recycle();
        }

        state = State.DOWN;
        animationUp = AnimationUtils.loadAnimation(context, R.anim.edu_editbox_hint_up);
        animationDown = AnimationUtils.loadAnimation(context, R.anim.edu_editbox_hint_down);
    }

    public EduTextBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Trace: from DOWN, "abc" plays the up animation and sets UP; "xyz" then plays nothing; null
     * or "" plays the down animation and sets DOWN. The text is set in every case.
     */
    public void setText(String strText) {
        if(StringUtils.isEmpty(strText) && state == State.UP) {
            state = State.DOWN;
            mTextView.startAnimation(animationDown);
        }else if(StringUtils.isNotEmpty(strText) && state == State.DOWN) {
            state = State.UP;
            mTextView.startAnimation(animationUp);
        }

        mainTextView.setText(strText);
    }

    /**
     * Setting text directly on the returned view skips the state check, leaving the label where it
     * was.
     */
    public TextView getMainTextView() {
        return mainTextView;
    }

    public void setmListenner(EduFocusChangeListenner mListenner) {
        this.mListenner = mListenner;
    }
}
