// Stand-in for com.facebook.FacebookActivity (Facebook SDK): the Facebook login screen. The user types the
// account (id, name, email); "Log in" hands it back as the activity's result, Cancel or Back gives up.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the Facebook SDK's FacebookActivity, which hosts Facebook's own login flow, this stub
 * asks for the account in a plain form and returns it in its own extras, so no real Facebook
 * account is ever reached.
 */
public class FacebookActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.permissions";
    public static final String EXTRA_ID = "com.facebook.login.id";
    public static final String EXTRA_NAME = "com.facebook.login.name";
    public static final String EXTRA_EMAIL = "com.facebook.login.email";

    private EditText idInput, nameInput, emailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xFFFFFFFF);

        TextView title = new TextView(this);
        title.setText("Log in with Facebook");
        title.setTextColor(0xFF3B5998);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        layout.addView(title);

        idInput = addInput(layout, "Account id", InputType.TYPE_CLASS_TEXT);
        nameInput = addInput(layout, "Name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        emailInput = addInput(layout, "Email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        Button logIn = new Button(this);
        logIn.setText("Log in");
        logIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = idInput.getText().toString().trim();
                if (id.isEmpty()) {
                    idInput.setError("Enter the account id");
                    return;
                }
                Intent result = new Intent();
                result.putExtra(EXTRA_ID, id);
                result.putExtra(EXTRA_NAME, nameInput.getText().toString());
                result.putExtra(EXTRA_EMAIL, emailInput.getText().toString());
                // The permissions asked for come back unchanged, so every requested permission
                // counts as granted and none can be declined.
                result.putStringArrayListExtra(EXTRA_PERMISSIONS, getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS));
                setResult(RESULT_OK, result);
                finish();
            }
        });
        layout.addView(logIn);

        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        layout.addView(cancel);

        setContentView(layout);
    }

    private EditText addInput(LinearLayout layout, String hint, int inputType) {
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setSingleLine(true);
        input.setInputType(inputType);
        layout.addView(input);
        return input;
    }
}
