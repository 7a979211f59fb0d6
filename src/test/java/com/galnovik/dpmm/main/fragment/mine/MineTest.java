package com.galnovik.dpmm.main.fragment.mine;

import com.blankj.utilcode.util.Utils;
import com.galnovik.dpmm.AppTest;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** AppTest, with utilcode pointed at this test's application (it keeps the first one it saw). */
public abstract class MineTest extends AppTest {
    @Before
    public void utilcodeOnThisApplication() {
        Utils.init(RuntimeEnvironment.getApplication());
    }
}
