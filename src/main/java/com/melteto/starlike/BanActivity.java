/*
 * Shows a blocking notice screen whose text and button action depend on the "type" string extra in
 * the launching intent. For "banned", the button opens an email composer with the device's Android
 * ID in the subject. For "maintenance", it swaps in a maintenance image and the button closes the
 * screen. If the intent has no extras, an error message shows and the button restarts
 * SplashActivity. Pressing back ends the whole process instead of returning to an earlier screen.
 */
package com.melteto.starlike;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

public class BanActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // System.exit terminates the process, so back leaves the app entirely rather than popping
        // to a previous activity.
        System.exit(0);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ban);

        Button continueButton = findViewById(R.id.extras_button);
        TextView mainText = findViewById(R.id.extras_main);
        TextView extraText = findViewById(R.id.extras_text);
        ImageView extraImage = findViewById(R.id.extras_img);
        mainText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/custom_font.ttf"));

        // Read once here, then captured by the click listener below and appended to the email
        // subject, so each message identifies the device it came from.
        final String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // Only "banned" and "maintenance" change the screen; any other value keeps the
            // layout's default text, image and button.
            switch (extras.getString("type")) {
                case "banned":
                    extraText.setText(getString(R.string.user_banned));
                    continueButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                            emailIntent.setData(Uri.parse("mailto:ban@mail.example")); // only email apps should handle this
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.banned_contact) + " " + androidId);
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                            // resolveActivity returns null when no installed app handles a mailto
                            // intent, and in that case a toast is shown instead of launching.
                            if (emailIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(emailIntent);
                            } else {
                                Toast.makeText(BanActivity.this, getString(R.string.no_activity_found), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
                case "maintenance":
                    extraText.setText(getString(R.string.maintenance_exist));
                    extraImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_maintenance, null));
                    continueButton.setText(getString(R.string.okey));
                    // For maintenance the button just closes this screen, with no further
                    // navigation.
                    continueButton.setOnClickListener(v -> finish());
                    break;
                default:
                    break;
            }
        } else {
            extraText.setText(getString(R.string.error));
            continueButton.setText(getString(R.string.okey));
            // When no extras are present, the button reopens SplashActivity before finishing, so
            // the app runs its startup check again.
            continueButton.setOnClickListener(v -> {
                Intent splashIntent = new Intent(BanActivity.this, SplashActivity.class);
                startActivity(splashIntent);
                finish();
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
