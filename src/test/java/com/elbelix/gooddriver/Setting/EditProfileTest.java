/*
 * Edits the user name through EditProfileActivity, opened from the settings screen, and checks the
 * result in two places: the settings list after MainActivity comes back, and UserData after a new
 * MainActivity launches. ActivityController pauses and stops the main activity while the editor is
 * in front, then restarts and resumes it, as going back would.
 */
package com.elbelix.gooddriver.Setting;

import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elbelix.gooddriver.Global.UserData;
import com.elbelix.gooddriver.MainActivity;
import com.elbelix.gooddriver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    String shownName(MainActivity main) {
        ListView lv = (ListView) main.findViewById(R.id.settinglist);
        // Row 1 of the settings list holds the name. getChildAt needs the list laid out, which is
        // why the callers idle the looper first.
        return ((TextView) lv.getChildAt(1).findViewById(R.id.name_tv)).getText().toString();
    }

    @Test
    public void editedNameShowsInSettingsAndSurvivesRestart() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("UserName", "Ann").putString("Email", "ann@example.com").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf((ListView) main.findViewById(R.id.menulist)).performItemClick(7);
        // Runs the work posted to the main looper, such as the fragment change and the list
        // layout, before the rows are read.
        shadowOf(getMainLooper()).idle();
        assertEquals("Ann", shownName(main));

        ListView lv = (ListView) main.findViewById(R.id.settinglist);
        lv.getChildAt(1).findViewById(R.id.button).performClick();
        // Pauses and stops the main activity, as happens when another activity covers it, so the
        // restart below goes through its return path.
        controller.pause().stop();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        EditText nameEt = (EditText) edit.findViewById(R.id.nameEt);
        assertEquals("Ann", nameEt.getText().toString());
        assertEquals("ann@example.com", ((EditText) edit.findViewById(R.id.emailEt)).getText().toString());
        nameEt.setText("Bea");
        edit.findViewById(R.id.saveButton).performClick();
        // Saving finishes the editor.
        assertTrue(edit.isFinishing());

        // After the restart the settings list is expected to show the edited name.
        controller.restart().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals("Bea", shownName(main));

        // Clearing the singleton field shows that the next launch reloads the name from
        // preferences rather than keeping a value in memory.
        UserData.getInstance().userName = null;
        Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Bea", UserData.getInstance().userName);
        assertEquals("ann@example.com", UserData.getInstance().email);
    }
}
