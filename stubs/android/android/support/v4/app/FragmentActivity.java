// Stand-in for android.support.v4.app.FragmentActivity of com.android.support:support-v4, which is not served.
// The served multipicker names it (the return type of Fragment.getActivity()); its androidx successor does the work.
package android.support.v4.app;

public class FragmentActivity extends androidx.fragment.app.FragmentActivity {
}
