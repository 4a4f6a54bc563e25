// Stand-in for FirebaseUI Auth's phone sign-in screen (com.firebaseui:firebase-ui-auth 2.x), not
// served here: the typed phone number is signed in through the FirebaseAuth stand-in (no SMS).
// Back leaves with RESULT_CANCELED and no data.
package com.firebase.ui.auth.ui.phone;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;

public class PhoneActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText phone = new EditText(this);
        phone.setHint("Número de telefone");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        Button confirm = new Button(this);
        confirm.setText("Entrar");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = phone.getText().toString().replaceAll("[^+0-9]", "");
                // Only an empty number is refused here; unlike FirebaseUI, no format or country
                // check is made and no code is asked for.
                if (number.isEmpty()) {
                    phone.setError("Informe o número de telefone");
                    return;
                }
                FirebaseAuth.getInstance().signInWithPhoneNumber(number);
                setResult(RESULT_OK, new IdpResponse(RESULT_OK).toIntent());
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(phone);
        layout.addView(confirm);
        setContentView(layout);
    }
}
