// Host stand-in for the start command: there is no Android device here, so this starts the news
// server stand-in (which points the proxy setting at itself), launches the app's launcher activity
// under Robolectric as Android would, and prints what the screen holds.
package newsserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.joi.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartHome {

	public static void main(String[] args) throws Exception {
		NewsServer server = NewsServer.start();
		Result result = JUnitCore.runClasses(StartHome.class);
		server.stop();
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class), launcher).setup().get();
		ListView list = screen.findViewById(R.id.lv_news);
		ExpandableListView drawer = screen.findViewById(R.id.left_drawer);
		// Unlike a device, where the main thread runs its queue by itself, Robolectric's main
		// looper here runs posted work only when idled, so this idles it every 20 ms, up to 500
		// times, until the news footer is gone and the drawer has an adapter.
		for (int i = 0; i < 500 && (list.getFooterViewsCount() > 0 || drawer.getExpandableListAdapter() == null); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println(screen.getActionBar().getTitle());
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.news_title);
			TextView date = list.getAdapter().getView(i, null, list).findViewById(R.id.news_date);
			System.out.println("  " + title.getText() + "  (" + date.getText() + ")");
		}
		ExpandableListAdapter groups = drawer.getExpandableListAdapter();
		System.out.println("Drawer:");
		for (int g = 0; groups != null && g < groups.getGroupCount(); g++) {
			System.out.println("  " + groups.getGroup(g));
			for (int c = 0; c < groups.getChildrenCount(g); c++)
				System.out.println("    " + groups.getChild(g, c));
		}
	}
}
