/*
 * Wraps an EditText with a floating label that animates up when the empty field gains focus and
 * back down when it loses focus while still empty. The two-argument constructor inflates the
 * layout and reads custom attributes to set the label, masking, IME action and input type. It then
 * installs the focus listener, which also passes each change on to the EduFocusChangeListenner set
 * through setmListenner, if any.
 */
package br.com.calvaria.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.calvaria.R;
import br.com.calvaria.application.MyApplication;
import br.com.calvaria.interfaces.EduFocusChangeListenner;

import org.apache.commons.lang3.StringUtils;

public class EduEditbox extends RelativeLayout {

    private TextView mTextView;
    private EditText mEditText;
    /**
     * Optional; while it is null, focus changes only drive the label animation.
     */
    private EduFocusChangeListenner mListenner;


    public EduEditbox(Context context) {
        this(context, null);
    }

    public EduEditbox(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // 60dp is converted to pixels for the screen density, e.g. 120px at density 2.0.
        int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60 , context.getResources().getDisplayMetrics());
        setMinimumHeight(minHeight);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.edu_editbox, this, true);
        // Relies on the inflated layout adding the label as child 0 and the field as child 1.
        mTextView = (TextView)getChildAt(0);
        mEditText = (EditText)getChildAt(1);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EduEditText, 0, 0);

        if(a != null) {
            String strText  = a.getString(R.styleable.EduEditText_eduLabel);
            // A missing or empty label hides the label view entirely.
            if(StringUtils.isNotEmpty(strText)) {
                mTextView.setText(strText);
            } else {
                mTextView.setVisibility(GONE);
            }

            int passwordType = a.getInteger(R.styleable.EduEditText_eduPassword, 0);
            // Only the value 1 turns on masking; any other value leaves the text visible.
            if(passwordType == 1) {
                mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            int imeOptions = a.getInteger(R.styleable.EduEditText_eduTextIme, 0);
            // 1 selects the Send action; 0 or any other value keeps the layout's IME options.
            switch (imeOptions) {
                case 0:
                    break;
                case 1:
                    mEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
                    break;
            }

            int inputType = a.getInteger(R.styleable.EduEditText_eduTextType, 0);
            // 1 gives upper-case text, 2 digits, 3 phone and 4 email; 0 or any unlisted value
            // keeps the layout's input type.
            switch (inputType) {
                case 0:
                    break;
                case 1:
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                    break;
                case 2:
                    mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 3:
                    mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
                case 4:
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            a.recycle();
        }

        // Loaded once here and reused by every focus change of this instance.
        final Animation animationUp = AnimationUtils.loadAnimation(context, R.anim.edu_editbox_hint_up);
        final Animation animationDown = AnimationUtils.loadAnimation(context, R.anim.edu_editbox_hint_down);


        // Lets the inner EditText take focus before this container is offered it.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        mEditText.setFocusableInTouchMode(true);
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The label moves only while the field is empty; once text is present it stays up,
                // and gaining or losing focus plays nothing.
                if(mEditText.getText().toString().isEmpty()) {
                    if(hasFocus) {
                        Log.d(MyApplication.TAG, "Ganhou Foco");
                        mTextView.startAnimation(animationUp);
                    } else {
                        Log.d(MyApplication.TAG, "Perdeu Foco");
                        mTextView.startAnimation(animationDown);
                    }
                }

                // Called on every focus change, whether or not an animation ran.
                if(mListenner != null){
                    mListenner.onChangeFocus(mEditText, hasFocus);
                }

            }
        });
    }

    public EduEditbox(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }

    public EditText getmEditText() {
        return mEditText;
    }

    public void setmListenner(EduFocusChangeListenner mListenner) {
        this.mListenner = mListenner;
    }

    /**
     * Null or empty input is ignored, leaving the current text and label alone. Otherwise the
     * label plays the up animation, loaded afresh for this call, before the text is set, even if
     * the label was already up.
     */
    public void setText(String str) {
        final Animation animationUp = AnimationUtils.loadAnimation(this.getContext(), R.anim.edu_editbox_hint_up);
        if(StringUtils.isNotEmpty(str)) {
            mTextView.startAnimation(animationUp);
            mEditText.setText(str);
        }
    }
}
