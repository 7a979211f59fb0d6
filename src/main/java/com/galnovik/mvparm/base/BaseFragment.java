package com.galnovik.mvparm.base;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of every fragment the activities host.
 */
public class BaseFragment extends SupportFragment {
}
