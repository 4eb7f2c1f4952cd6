// Stand-in for android.support.v4.app.g, the name a shrinking build left of the support library's
// Fragment. No registry serves that name, so it hands on to android-all's android.app.Fragment.
package android.support.v4.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class g extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** onCreateView. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onCreate. */
    public void a(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final Activity l() {
        return getActivity();
    }

    public final Resources m() {
        return getResources();
    }

    public final Bundle h() {
        return getArguments();
    }

    public final String a(int resId) {
        return getString(resId);
    }
}
