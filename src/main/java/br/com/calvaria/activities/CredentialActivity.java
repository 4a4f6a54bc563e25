/*
 * Displays the active student's credential card. It fills the text fields and photo from the
 * Student loaded at creation, and shows a help dialog until the user confirms it with OK. Tapping
 * the card crossfades between the screen and verse faces, and a long press closes the activity.
 * isScreen records which face is showing and decides the direction of each fade.
 */
package br.com.calvaria.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calvaria.R;
import br.com.calvaria.model.Student;
import br.com.calvaria.utils.ImageUtils;
import br.com.calvaria.utils.PrefUtil;
import br.com.calvaria.utils.StudentUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import org.apache.commons.lang3.StringUtils;

public class CredentialActivity extends Activity{

    /**
     * Loaded once in onCreate. initContent dereferences it, so an active student must exist.
     */
    Student student;

    /**
     * Holds the application context, used for preferences, text formatting and image loading.
     */
    protected Context context;

    @InjectView(R.id.edu_credential_content) ViewGroup content;
    @InjectView(R.id.edu_credential_screen) ViewGroup screen;

    @InjectView(R.id.edu_credential_verse) ViewGroup verse;
    @InjectView(R.id.edu_credential_image) ImageView image;

    @InjectView(R.id.edu_credential_schollname_unity) TextView schoolUnity;
    @InjectView(R.id.edu_credential_name) TextView name;
    @InjectView(R.id.edu_credential_registry) TextView registry;
    @InjectView(R.id.edu_credential_born_date) TextView bornDate;
    @InjectView(R.id.edu_credential_course) TextView course;
    @InjectView(R.id.edu_credential_room) TextView room;

    @InjectView(R.id.edu_credential_responsable) TextView responsableView;
    @InjectView(R.id.edu_credential_valid)  TextView valid;

    /**
     * True while the screen face is the one shown. clickScreen flips it on each tap.
     */
    boolean isScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, because binding looks its views up in
        // it.
        setContentView(R.layout.activity_credential);
        context = getApplicationContext();
        student = StudentUtils.getActiveStudent(context);
        ButterKnife.inject(this);
        isScreen = true;
        initContent();

        // The dialog is built on the activity rather than the application context, since a dialog
        // needs an activity window. Only the OK button clears the preference, so closing the
        // dialog any other way shows it again next time.
        if(PrefUtil.showCredentialHelp(context)) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.edu_credential_help_title)
                    .setMessage(R.string.edu_credential_help_msg).setPositiveButton(R.string.edu_credential_help_ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PrefUtil.setCredentialHelp(context, false);
                                    dialog.dismiss();
                                }
                            }
                    ).create();
            alertDialog.show();
        }
    }

    private void initContent(){
        // A null or empty school (StringUtils.isEmpty) hides that line instead of leaving a blank
        // row.
        if(StringUtils.isEmpty(student.getSchool())){
            schoolUnity.setVisibility(View.GONE);
        }else{
            schoolUnity.setText(student.getSchool());
        }
        name.setText(student.getName());
        registry.setText(student.getRegistry());
        bornDate.setText(student.getBirthDateFormatted());
        course.setText(student.getCourse());
        room.setText(student.get_class());
        responsableView.setText(student.getRelative());
        valid.setText(student.getExpirationDateFormatted(context));
        // The photo loads through ImageUtils, with a placeholder drawable given for it.
        ImageUtils.load(context, student.getBigPhotoUrl(), R.drawable.edu_student_placeholder , image);

    }

    @OnClick(R.id.edu_credential_content)
    public void clickScreen(){
        // From the screen face, verse fades in and screen fades out. The else branch reverses this
        // and sets the flag back.
        if(isScreen) {
            isScreen = false;
            fadeFunction(verse, screen);
        }else{
            isScreen = true;
            fadeFunction(screen, verse);

        }
    }

    @OnLongClick(R.id.edu_credential_content)
    public boolean clickLongScreen(){
        // Returning true marks the long press as handled, so no click follows it.
        finish();
        return true;
    }

    /**
     * Both animations are loaded fresh on each call and started together. The incoming view
     * becomes visible when its fade starts, and the outgoing view becomes GONE only when its fade
     * ends, so both are visible during the crossfade.
     */
    private void fadeFunction(final View fadeIn, final View fadeOut){

        Animation fadeinAnim=AnimationUtils.loadAnimation(this, R.anim.edu_fadein);
        fadeinAnim.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {

                fadeIn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }


            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        Animation fadeoutAnim=AnimationUtils.loadAnimation(this, R.anim.edu_fadeout);
        fadeoutAnim.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding only at the end keeps the fade-out visible for its whole length.
                fadeOut.setVisibility(View.GONE);

            }
        });


        fadeIn.startAnimation(fadeinAnim);
        fadeOut.startAnimation(fadeoutAnim);
    }
}
