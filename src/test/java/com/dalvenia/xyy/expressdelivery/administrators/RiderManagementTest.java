/*
 * Robolectric tests of the rider management screens: the rider list with its keyword search, grid
 * filter and delete, and the add/edit form with its SMS code, ID and certificate photos, and
 * region dialog. riders() opens the list from the grid tab and waits for a full first page, so
 * each test starts from loaded rows. Some steps read private fields through ReflectionHelpers to
 * learn when the grid list has arrived, and one edits the backend's store before the screen loads.
 * The private helpers walk the view trees of dialogs and sheets to find the ListView columns and
 * the labelled choices that tests tap.
 */
package com.dalvenia.xyy.expressdelivery.administrators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;
import com.dalvenia.xyy.expressdelivery.support.Screen;
import com.dalvenia.xyy.expressdelivery.support.Wait;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.JsonArray;
import com.wildma.idcardcamera.camera.IDCardCamera;

import me.zhouzhuo810.cameracardcrop.CropActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RiderManagementTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The wait for ten rows makes the later counts comparisons against a loaded first page.
     */
    private static RiderManagementActivity riders() {
        Grid.tab().getView().findViewById(R.id.gridmanager_ridermanagement).performClick();
        RiderManagementActivity riders = (RiderManagementActivity) Screen.followStarted();
        Wait.until(() -> Grid.count(list(riders)) == 10);
        return riders;
    }

    /**
     * Going through the decor view finds the list wherever it sits in the activity's layout.
     */
    private static RecyclerView list(Activity activity) {
        return Grid.list(activity.getWindow().getDecorView());
    }

    /**
     * setText fires the field's text watchers, which the edit test relies on to show or hide the
     * code row.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The search runs on the editor's search action, the way the keyboard's search key would
     * trigger it.
     */
    private static void search(RiderManagementActivity riders, String keywords) {
        type(riders, R.id.rider_detail_et, keywords);
        ((EditText) riders.findViewById(R.id.rider_detail_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void riderListSearchesFiltersByGridAndDeletesAfterConfirming() {
        RiderManagementActivity riders = riders();
        RecyclerView list = list(riders);
        search(riders, "钱");
        Wait.until(() -> Grid.count(list) == 1);
        List<String> found = Grid.texts(Grid.row(list, 0));
        // Grid.texts returns each text of the row separately, so the labels and values are matched
        // as whole strings.
        assertTrue(found.toString(), found.contains("钱芳") && found.contains("工作类型:兼职") && found.contains("网格名称:包河网格")
                && found.contains("联系电话:13800000007"));

        search(riders, "");
        // the cleared search's answer lands first, else it could replace the grid's later answer
        Wait.until(() -> Grid.rowWith(list, "张伟") != null);
        // Only after the cleared search has answered is the grid picked; this ordering is what the
        // comment above guards.
        riders.findViewById(R.id.rider_management_selectwg).performClick();
        // Grid.pickInPopup selects the second entry of the popup's address list and confirms with
        // img_guanbi; the other tests close with img_close, which leaves the choice unapplied.
        Grid.pickInPopup(R.id.address, 1, R.id.img_guanbi);
        assertEquals("包河网格", Grid.text(riders, R.id.rider_management_selecttv));
        // A rider from another grid disappearing shows that the list was reloaded with the grid
        // filter.
        Wait.until(() -> Grid.rowWith(list, "张伟") == null && Grid.rowWith(list, "赵敏") != null);
        for (String row : Grid.rows(list)) {
            assertTrue(row, row.contains("网格名称:包河网格"));
        }

        Grid.rowWith(list, "钱芳").findViewById(R.id.rider_detail_delete).performClick();
        // Delete asks first, naming the rider in the message.
        assertEquals("是否删除钱芳?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        Grid.press(DialogInterface.BUTTON_POSITIVE);
        Wait.until(() -> "操作成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The row only goes after the success toast, so the list is reloaded from the backend and
        // not just edited locally.
        Wait.until(() -> Grid.rowWith(list, "钱芳") == null);
    }

    @Test
    public void aClosedGridPickerKeepsTheFilterAndAFailedNextPageIsAskedForAgain() {
        RiderManagementActivity riders = riders();
        RecyclerView list = list(riders);
        // The private grid list is filled by the screen's own request; opening the picker before
        // it arrives would show nothing to pick.
        Wait.until(() -> ReflectionHelpers.getField(riders, "gridBeanList") != null);
        riders.findViewById(R.id.rider_management_selectwg).performClick();
        // The wheel is moved but the picker is closed, so no grid filter may be applied.
        Grid.pickInPopup(R.id.address, 1, R.id.img_close);
        search(riders, "");
        // The wait is for the loading dialog of the cleared search to close, so the count below is
        // that search's answer.
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10, Grid.count(list));

        // Grid.nextPageAfterAFailure makes the next page fail once and then checks that the list
        // asks for it again.
        Grid.nextPageAfterAFailure(list, backend);
        // As many distinct rows as rows proves the retried page was not added twice.
        assertEquals(Grid.count(list), new HashSet<>(Grid.rows(list)).size());
    }

    @Test
    public void withNoGridTheGridPickerConfirmsNothingAndTheFormAsksForAGrid() {
        View tab = Grid.tab().getView();
        // The grids array sits inside the backend's private store, reached by reflection, and is
        // emptied before the screen opens so the screen loads no grids.
        JsonArray grids = ReflectionHelpers.getField(ReflectionHelpers.getField(backend.server, "store"), "grids");
        while (grids.size() > 0) {
            grids.remove(0);
        }
        tab.findViewById(R.id.gridmanager_ridermanagement).performClick();
        RiderManagementActivity riders = (RiderManagementActivity) Screen.followStarted();
        Wait.until(() -> ReflectionHelpers.getField(riders, "gridBeanList") != null);
        riders.findViewById(R.id.rider_management_selectwg).performClick();
        // Confirming an empty picker must not change the filter, so the list keeps its first page
        // of ten.
        Grid.pickInPopup(R.id.address, 0, R.id.img_guanbi);
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10, Grid.count(list(riders)));

        riders.findViewById(R.id.rider_management_add).performClick();
        AddRiderActivity add = (AddRiderActivity) Screen.followStarted();
        Wait.until(() -> ReflectionHelpers.getField(add, "gridBeanList") != null);
        // Even with every field empty, the first thing the form asks for is a grid.
        assertEquals("请选择网格", Grid.toastAfter(add.findViewById(R.id.addrider_submit)));
    }

    @Test
    public void addingARiderWithIdPhotosAndACodeThenTheListReloadsFromItsFirstPage() throws Exception {
        RiderManagementActivity riders = riders();
        RecyclerView list = list(riders);
        // A second page is loaded first, so the reload after adding can be told apart: it must
        // come back to exactly ten rows.
        Grid.scrollToEnd(list);
        Wait.until(() -> Grid.count(list) > 10);

        riders.findViewById(R.id.rider_management_add).performClick();
        AddRiderActivity add = (AddRiderActivity) Screen.followStarted();
        // site_id is set once the form has loaded its data, and the pickers need that data.
        Wait.until(() -> add.site_id != null);
        add.findViewById(R.id.addrider_wg).performClick();
        // The grid field and the work-type field both use the same popup, each picked at its
        // second entry.
        Grid.pickInPopup(R.id.address, 1, R.id.img_guanbi);
        assertEquals("包河网格", Grid.text(add, R.id.addrider_wg));
        add.findViewById(R.id.addrider_work).performClick();
        Grid.pickInPopup(R.id.address, 1, R.id.img_guanbi);
        assertEquals("兼职", Grid.text(add, R.id.addrider_work));
        type(add, R.id.addrider_name, "孙丽");
        type(add, R.id.addrider_phone, "13800000001");
        // A phone already registered to a rider is refused before any code is sent.
        assertEquals("该手机号已注册", Grid.toastAfter(add.findViewById(R.id.addrider_getcode)));
        type(add, R.id.addrider_phone, "13900001111");
        assertEquals("验证码成功", Grid.toastAfter(add.findViewById(R.id.addrider_getcode)));

        address(add, "安徽省", "合肥市", "包河区");
        type(add, R.id.addrider_addressmore, "芜湖路8号");
        type(add, R.id.addrider_idcard, "340104199505051234");

        // One picture file stands for every photo: camera shot, gallery pick and cropped shot.
        File picture = picture();
        add.findViewById(R.id.addrider_idcardpic_a).performClick();
        sheet("相机");
        // The ID-card camera answers with its own result code and the image path in an extra, so
        // that pair is what the form reads back.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, IDCardCamera.RESULT_CODE,
                new Intent().putExtra(IDCardCamera.IMAGE_PATH, picture.getPath()));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        // The back is tapped while the front still uploads: the front's answer fills the front.
        add.findViewById(R.id.addrider_idcardpic_b).performClick();
        Wait.until(() -> add.imga != null);
        assertNull(add.imgb);
        // The gallery answers with RESULT_OK and a list of chosen paths.
        sheet("相册");
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, chosen));
        // The back photo filling in after the front is what the comment above checks.
        Wait.until(() -> add.imgb != null);
        // Up to Android 10 the certificate's camera opens at once.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is forced to Android 10 and restored in finally, so a
        // failure cannot leave the changed value for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            add.findViewById(R.id.addrider_img).performClick();
            sheet("相机");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // On Android 10 the camera choice goes straight to the crop camera activity.
        assertEquals(CropActivity.class.getName(), shadowOf(add).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The health certificate from the camera, with all-files access: the crop camera leaves it on the device's storage.
        shadowOf(add.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                add.getApplicationInfo().uid, add.getPackageName(), AppOpsManager.MODE_ALLOWED);
        add.findViewById(R.id.addrider_img).performClick();
        sheet("相机");
        Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
        // The crop camera is told where to save the shot through IMAGE_PATH, so the test writes
        // the picture at that path itself.
        File shot = new File(crop.getStringExtra("IMAGE_PATH"));
        // The directory does not exist yet, so mkdirs must create it before the copy can succeed.
        assertTrue(shot.getParentFile().mkdirs());
        Files.copy(picture.toPath(), shot.toPath());
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", shot.getPath()));
        Wait.until(() -> add.imgc != null);

        // With every photo in place, the only field still missing is the code.
        assertEquals("请输入验证码", Grid.toastAfter(add.findViewById(R.id.addrider_submit)));
        String code = backend.server.lastCode("13900001111");
        // Whatever the real code is, this types a different four digits: 0001 if the real code is
        // 0000, otherwise 0000, so the wrong-code answer is certain.
        type(add, R.id.addrider_code, code.equals("0000") ? "0001" : "0000");
        assertEquals("验证码错误", Grid.toastAfter(add.findViewById(R.id.addrider_submit)));
        type(add, R.id.addrider_code, code);
        assertEquals("提交成功", Grid.toastAfter(add.findViewById(R.id.addrider_submit)));
        // A successful submit closes the form and brings back the list.
        assertTrue(add.isFinishing());

        // After the form closes, the list drops from two pages back to ten, so it reloaded from
        // its first page.
        Wait.until(() -> Grid.count(list) == 10);
        assertEquals(10, new HashSet<>(Grid.rows(list)).size());
        Grid.scrollToEnd(list);
        // The new rider is not on the first page, so the test scrolls until the page that holds
        // them has loaded.
        Wait.until(() -> Grid.rowWith(list, "孙丽") != null);
        assertTrue(Grid.texts(Grid.rowWith(list, "孙丽")).contains("网格名称:包河网格"));
        assertEquals(Grid.count(list), new HashSet<>(Grid.rows(list)).size());
    }

    @Test
    public void editingARiderFillsTheFormAndKeepsItsGrid() {
        RiderManagementActivity riders = riders();
        RecyclerView list = list(riders);
        Grid.rowWith(list, "赵敏").findViewById(R.id.rider_detail_update).performClick();
        AddRiderActivity edit = (AddRiderActivity) Screen.followStarted();
        // The form fills from the rider and loads the grids separately; both are awaited before
        // the fields are read.
        Wait.until(() -> Grid.text(edit, R.id.addrider_name).equals("赵敏") && ReflectionHelpers.getField(edit, "gridBeanList") != null);
        assertEquals("包河网格", Grid.text(edit, R.id.addrider_wg));
        assertEquals("兼职", Grid.text(edit, R.id.addrider_work));
        assertEquals("安徽省合肥市包河区", Grid.text(edit, R.id.addrider_address));
        assertEquals("包河大道300号", Grid.text(edit, R.id.addrider_addressmore));
        // While the phone is unchanged the code row stays hidden and no code is needed.
        assertEquals(View.GONE, edit.findViewById(R.id.addrider_code_ll).getVisibility());
        type(edit, R.id.addrider_phone, "13900002222");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.addrider_code_ll).getVisibility());
        // A changed phone makes the code required; typing the original phone back lifts that
        // requirement, so the edit saves without one.
        assertEquals("请输入验证码", Grid.toastAfter(edit.findViewById(R.id.addrider_submit)));
        type(edit, R.id.addrider_phone, "13800000004");

        type(edit, R.id.addrider_name, "赵敏敏");
        type(edit, R.id.addrider_idcard, "340111199207073455");
        address(edit, "江苏省", "苏州市", "姑苏区");
        assertEquals("提交成功", Grid.toastAfter(edit.findViewById(R.id.addrider_submit)));
        Wait.until(() -> Grid.rowWith(list, "赵敏敏") != null);
        List<String> row = Grid.texts(Grid.rowWith(list, "赵敏敏"));
        assertTrue(row.toString(), row.contains("网格名称:包河网格") && row.contains("工作类型:兼职"));
        // The old name no longer matches any row, so the edit updated the rider and did not add a
        // second one.
        assertNull(Grid.rowWith(list, "赵敏"));

        // Edited again, the form names the region picked from the app's list, and saves as it is.
        Grid.rowWith(list, "赵敏敏").findViewById(R.id.rider_detail_update).performClick();
        AddRiderActivity again = (AddRiderActivity) Screen.followStarted();
        Wait.until(() -> Grid.text(again, R.id.addrider_address).equals("江苏省苏州市姑苏区"));
        assertEquals("提交成功", Grid.toastAfter(again.findViewById(R.id.addrider_submit)));
    }

    /** Picks the region in the form's address dialog. */
    private static void address(AddRiderActivity form, String province, String city, String district) {
        form.findViewById(R.id.addrider_address).performClick();
        // The address DialogFragment is added by a transaction; executing pending transactions
        // makes it findable by its tag right away.
        form.getFragmentManager().executePendingTransactions();
        Dialog address = ((DialogFragment) form.getFragmentManager().findFragmentByTag("address")).getDialog();
        List<ListView> columns = new ArrayList<>();
        // The depth-first walk finds the columns in layout order, which here is province, city,
        // district.
        listViews(address.getWindow().getDecorView(), columns);
        pick(columns.get(0), province);
        pick(columns.get(1), city);
        pick(columns.get(2), district);
        // The field shows the three picks joined with no separator.
        assertEquals(province + city + district, Grid.text(form, R.id.addrider_address));
    }

    /** A small picture file, as the camera or the gallery would leave it. */
    private static File picture() throws Exception {
        // A 20 by 10 ARGB bitmap saved as PNG into a temporary file is enough for the form to load
        // and upload.
        File file = File.createTempFile("idcard", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the choice of the camera/gallery sheet. */
    private static void sheet(String choice) {
        List<TextView> views = new ArrayList<>();
        // All TextViews of the latest dialog are collected, buttons included because Button
        // extends TextView.
        textViews(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        for (TextView view : views) {
            // Only an exact label matches, and the first match is clicked.
            if (view.getText().toString().equals(choice)) {
                view.performClick();
                return;
            }
        }
        // A missing choice fails the test instead of passing silently.
        throw new AssertionError("no " + choice);
    }

    private static void textViews(View view, List<TextView> out) {
        // A TextView can also be a ViewGroup subclass, so both checks run independently.
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void listViews(View view, List<ListView> out) {
        // The walk does not descend into a ListView, since its rows are not columns.
        if (view instanceof ListView) {
            out.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void pick(ListView column, String name) {
        for (int i = 0; i < column.getAdapter().getCount(); i++) {
            // The adapter's items are compared to the name with equals, so they must be plain
            // strings equal to the label.
            if (column.getAdapter().getItem(i).equals(name)) {
                // The item click gets a freshly built row view, with the position also used as the
                // id.
                column.performItemClick(column.getAdapter().getView(i, null, column), i, i);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }
}
