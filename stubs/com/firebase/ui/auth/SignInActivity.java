// Stand-in for FirebaseUI's sign-in flow: a plain screen that takes an email and a name, makes that
// the signed-in named user and finishes with RESULT_OK (Back: RESULT_CANCELED).
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;

public class SignInActivity extends Activity {
    EditText email;
    EditText name;
    Button signIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        email = new EditText(this);
        email.setHint("Email");
        email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        name = new EditText(this);
        name.setHint("Name");
        signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = email.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    email.setError("Email");
                    return;
                }
                // Any non-blank email signs in, with no password and no check of its form or of an
                // account, unlike FirebaseUI's email sign-in.
                FirebaseAuth.getInstance().signInAsNamedUser(address, name.getText().toString().trim());
                setResult(RESULT_OK);
                finish();
            }
        });
        layout.addView(email);
        layout.addView(name);
        layout.addView(signIn);
        setContentView(layout);
        setResult(RESULT_CANCELED);
    }
}
