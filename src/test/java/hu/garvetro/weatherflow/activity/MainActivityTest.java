package hu.garvetro.weatherflow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.garvetro.weatherflow.AppDriver;
import hu.garvetro.weatherflow.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class MainActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void freshStartShowsADemoTown() throws Exception {
        final MainActivity main = (MainActivity) AppDriver.launch(AppDriver.launcher());
        AppDriver.runUntil(() -> main.findViewById(R.id.text1) != null
                && text(main.getWindow().getDecorView(), R.id.text1).endsWith("°"));
        View root = main.getWindow().getDecorView();
        assertEquals(main.getString(R.string.dialog_application_is_not_licensed), ShadowToast.getTextOfLatestToast());
        assertEquals("Budapest, ", text(root, R.id.text_town));
        assertEquals(24, ((ViewGroup) root.findViewById(R.id.hourly_title_container)).getChildCount());
        assertEquals(10, ((ViewGroup) root.findViewById(R.id.daily_title_container)).getChildCount());
    }
}
