// Stand-in for android.support.v4.app.Fragment of com.android.support:support-v4, which is not served.
// The served multipicker names it in constructors and fields so that its classes link; the app's fragments are
// androidx ones and never become one of these (com.melsalia.utils.ImageChooser starts pickers from them itself).
package android.support.v4.app;

import android.content.Intent;

public class Fragment {

    private FragmentActivity activity;

    public final FragmentActivity getActivity() {
        return activity;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
