// Replacement for the maker's library com.ugiant, written from the app's calls.
package com.ugiant;

import android.support.v4.app.FragmentActivity;

public abstract class AbActivity extends FragmentActivity {

    public abstract void initViews();

    public abstract void initData();

    public abstract void setListeners();
}
