// Small working replacement for the part of the support library that the served support-v4 r7 lacks:
// AppCompatActivity, here a plain FragmentActivity (the app only overrides onCreate and calls setContentView).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
