package gxs.com.cn.shop;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void resourcesComeFromTheManifestPackage() {
        assertEquals("商城", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
