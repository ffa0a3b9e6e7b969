// Stand-in for android.support.v7.app.ActionBarActivity, gone from the support library by 28.0.0: the
// old name of AppCompatActivity.
package android.support.v7.app;

public class ActionBarActivity extends AppCompatActivity {
}
