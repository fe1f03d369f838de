/*
 * Base for fragments that load their content in lazyLoad when shown, whether a pager sets their
 * visible hint or a transaction shows or hides them; subclasses call initViews, setListeners and
 * initData themselves.
 */
package gxs.com.cn.shop.base;

import android.support.v4.app.Fragment;

/**
 * Keeps isVisible up to date and calls lazyLoad whenever the fragment becomes visible.
 */
public abstract class BaseFragment extends Fragment {
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Runs on every true hint or every show, so lazyLoad can fire many times and subclasses
        // must tolerate repeat calls.
        if (isVisible) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisible = !hidden;
        if (isVisible) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    protected abstract void initViews();

    protected abstract void setListeners();

    protected abstract void initData();
}
