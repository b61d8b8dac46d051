/*
 * Drives the car-question screens end to end under Robolectric against the shared server state
 * held in `state`. One test asks a question from the MY tab's question list, with photos picked
 * through the album picker. Another edits an unanswered question in place. A third follows the
 * scheme router's preset question tree to a result whose path prefills a new question. Each test
 * seeds `state`, taps through the screens, and checks both what the screens show and what reached
 * `state`.
 */
package com.norbemex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norbemex.app.ui.MainActivity;
import com.norbemex.app.ui.PPCarScheme;
import com.norbemex.app.ui.car.maintain.CarQuestionActivity;
import com.norbemex.app.ui.car.maintain.PresetCarQuestionActivity;
import com.norbemex.app.ui.car.maintain.PresetCarQuestionResultActivity;
import com.norbemex.app.ui.images.ImageDeleteActivity;
import com.norbemex.app.ui.mine.MyQuestionActivity;
import com.norbemex.app.widget.PhotoAlbum;
import com.norbemex.standin.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static com.norbemex.MyTabJobsTest.confirm;
import static com.norbemex.MyTabJobsTest.deliver;
import static com.norbemex.MyTabJobsTest.fromMyTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Car questions with photos from the MY tab, and the preset question tree from the router. */
public class CarQuestionJobsTest extends JobTest {

    /** Picks the image file from the album in the photo picker that the screen shows. */
    private static void pickPhoto(Activity screen, File image) {
        // The picker is taken as the application's most recent popup, so the tap that opens it has
        // to come just before this call.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = picker.getContentView().findViewById(R.id.listview);
        // Position 1 is the second row of the picker list, the row this helper counts on being the
        // album choice.
        items.performItemClick(null, 1, 1);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The album choice must launch a pick intent, or the result fed below would answer the
        // wrong request.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Robolectric runs no gallery, so the pick result is handed back by hand with a file Uri
        // to the written image. The main looper is then drained so the screen adds the photo.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a real 40 by 30 PNG into the cache directory, so the screen can decode it from a file
     * Uri and the upload carries non-empty bytes, as the first test checks.
     */
    private static File imageFile(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void questionWithTwoPhotosLessTheOneRemovedIsUploadedAndShowsInMyQuestions() throws Exception {
        String token = login("13800138000");
        State.Car car = state.addCar(token, "闽D12345", 111);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(main, "闽D12345");
        // This answered question is seeded after the car page has loaded and before the list
        // opens, so the list fetches it together with its reply.
        State.Question answered = new State.Question();
        answered.id = 1000;
        answered.autoId = car.id;
        answered.content = "刹车时方向盘抖动";
        answered.reply = "建议检查刹车盘";
        state.user(token).questions.add(answered);
        MyQuestionActivity list = fromMyTab(main, 3, MyQuestionActivity.class);
        // Expected texts are pipe-joined in display order; the asker label ends with the phone's
        // last four digits, 8000.
        waitFor(list, "刹车时方向盘抖动|车主8000|建议检查刹车盘|理车秘书|");
        // Opening the list marks the reply as read in `state`.
        assertTrue(answered.replyRead);
        // An answered question shows no edit button; the second test relies on the button being
        // visible for an unanswered one.
        assertEquals(View.GONE, list.findViewById(R.id.ibtn_list_item_my_question_edit).getVisibility());

        click(list, "提交问题");
        // The intent is kept so the ask screen's result can be delivered back for this same
        // request at the end.
        Intent request = next(list, CarQuestionActivity.class);
        CarQuestionActivity ask = open(CarQuestionActivity.class, request);
        assertTrue(shows(ask, "问题车辆：闽D12345"));
        ask.findViewById(R.id.tv_car_question_add).performClick();
        pickPhoto(ask, imageFile("front.png"));
        PhotoAlbum album = ask.findViewById(R.id.igv_car_question);
        // With one photo in the album, position 1 is the slot after it, and tapping it raises the
        // picker again for the second photo.
        album.performItemClick(null, 1, 1);
        pickPhoto(ask, imageFile("rear.png"));
        assertEquals(2, album.getImages().size());

        // Position 0 is the first photo, and tapping it opens the delete viewer rather than the
        // picker.
        album.performItemClick(null, 0, 0);
        ImageDeleteActivity viewer = follow(ask, ImageDeleteActivity.class);
        viewer.findViewById(R.id.delete).performClick();
        viewer.findViewById(R.id.back).performClick();
        // Draining the looper lets the album take the viewer's removal: 2 photos less 1 leaves 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, album.getImages().size());

        ((EditText) ask.findViewById(R.id.et_car_question)).setText("冷车启动时发动机有异响");
        ask.findViewById(R.id.btn_car_question_commit).performClick();
        // The list already held one question, so the upload appears as a second entry and is read
        // at index 1.
        idleUntil(() -> state.user(token).questions.size() == 2);
        State.Question question = state.user(token).questions.get(1);
        assertEquals("冷车启动时发动机有异响", question.content);
        assertEquals(car.id, question.autoId);
        // Only the photo left after the removal is uploaded.
        assertEquals(1, question.images.size());
        assertTrue(question.images.get(0).length > 0);
        // The upload answers asynchronously, so the test waits for the confirmation dialog;
        // confirming it finishes the ask screen.
        idleUntil(() -> "问题已提交".equals(MyTabJobsTest.dialogMessage()));
        confirm();
        assertTrue(ask.isFinishing());
        // The list shows the new question only after it receives the ask screen's result for its
        // original request.
        deliver(list, request, ask);
        waitFor(list, "冷车启动时发动机有异响");
    }

    @Test
    public void anUnansweredQuestionIsEditedInPlaceFromMyQuestions() throws Exception {
        String token = login("13800138000");
        State.Car car = state.addCar(token, "闽D12345", 111);
        // No reply is set, so the question counts as unanswered and keeps its edit button.
        State.Question question = new State.Question();
        question.id = 1000;
        question.autoId = car.id;
        question.content = "空调不凉";
        state.user(token).questions.add(question);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(main, "闽D12345");
        MyQuestionActivity list = fromMyTab(main, 3, MyQuestionActivity.class);
        waitFor(list, "空调不凉");

        list.findViewById(R.id.ibtn_list_item_my_question_edit).performClick();
        Intent request = next(list, CarQuestionActivity.class);
        CarQuestionActivity edit = open(CarQuestionActivity.class, request);
        assertTrue(shows(edit, "编辑问题") && shows(edit, "问题车辆：闽D12345"));
        EditText text = edit.findViewById(R.id.et_car_question);
        // The edit screen opens already filled with the question's current content.
        assertEquals("空调不凉", text.getText().toString());
        text.setText("空调不凉，出风有异味");
        edit.findViewById(R.id.btn_car_question_commit).performClick();
        idleUntil(() -> "问题已提交".equals(MyTabJobsTest.dialogMessage()));
        confirm();
        deliver(list, request, edit);
        waitFor(list, "空调不凉，出风有异味");
        // The edit rewrites the same seeded object rather than adding one: there is still one
        // question, with the new text.
        assertEquals(1, state.user(token).questions.size());
        assertEquals("空调不凉，出风有异味", question.content);
    }

    @Test
    public void theRoutersPresetTreeLeadsThroughItsStepsToTheResultAndAsksWithThePathTaken() throws Exception {
        String token = login("13800138000");
        state.addCar(token, "闽D12345", 111);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(main, "闽D12345");
        // Fires the router link directly, so the tree starts from MainActivity without going
        // through any tab.
        PPCarScheme.startScheme(main, "norbemex://question/submit");
        PresetCarQuestionActivity first = follow(main, PresetCarQuestionActivity.class);
        waitFor(first, "您的车有什么问题？|发动机异响|");
        // Each choice opens another preset screen; this tree runs two levels before the result.
        MyTabJobsTest.clickRow(first.findViewById(R.id.lv_car_question), "发动机异响");

        PresetCarQuestionActivity second = follow(first, PresetCarQuestionActivity.class);
        waitFor(second, "异响出现在什么时候？|冷车启动时|");
        MyTabJobsTest.clickRow(second.findViewById(R.id.lv_car_question), "冷车启动时");

        PresetCarQuestionResultActivity result = follow(second, PresetCarQuestionResultActivity.class);
        assertTrue(shows(result, "可能是机油不足或变质，建议检查机油并做一次小保养。"));
        assertTrue(shows(result, "小保养"));
        // Asking from the result screen carries the path taken into a fresh question.
        click(result, "提问");
        CarQuestionActivity ask = follow(result, CarQuestionActivity.class);
        // The prefill is built in this order: the first prompt and its choice, a newline, the
        // second prompt and its choice, a blank line, then the result text. Two spaces follow both
        // the first choice and the result. The first prompt uses its own wording rather than the
        // text shown on the first screen.
        assertEquals("您的车子有什么问题?  发动机异响\n异响出现在什么时候？冷车启动时\n\n"
                        + "可能是机油不足或变质，建议检查机油并做一次小保养。  ",
                ((EditText) ask.findViewById(R.id.et_car_question)).getText().toString());
    }
}
