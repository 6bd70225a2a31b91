/*
 * Tests the Notes to Self chat. Sent messages are stored under the "Chat" key; a blank message is
 * ignored. A long-press Delete removes one message from the screen and from storage, and the order
 * survives a reopen. An attached image is stored as an image message pointing at a real file. Text
 * shared from another app fills the input, and back opens SplashScreen.
 */
package com.free.document.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.activity.ChatActivity;
import com.free.document.manager.activity.SplashScreen;
import com.free.document.manager.database.Database;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Idling after setup lets the stored messages load into the list before any assertion.
     */
    private static ChatActivity open(Intent intent) {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ScreenText.idle();
        return chat;
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edMsg)).setText(text);
        chat.findViewById(R.id.img_send).performClick();
        ScreenText.idle();
    }

    /**
     * Messages live under the "Chat" key of the same store; Utils.getTotalCount leaves this key
     * out of the record total.
     */
    private static JSONArray stored() {
        return new Database(RuntimeEnvironment.getApplication()).getCategoryList("Chat");
    }

    @Test
    public void sendDeleteAndComeBackInOrder() throws Exception {
        ChatActivity chat = open(new Intent());
        assertEquals("Notes to Self", ((Toolbar) chat.findViewById(R.id.toolbar)).getTitle());
        send(chat, "one");
        // Three spaces count as blank, so only three of the four sends are stored.
        send(chat, "   ");
        send(chat, "two");
        send(chat, "three");
        assertEquals(3, stored().length());

        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // Child 1 is the message "two"; its long press opens an options list whose first entry is
        // Delete.
        list.getChildAt(1).findViewById(R.id.cardView).performLongClick();
        ListView options = ScreenText.dialog().getListView();
        assertEquals("Delete", options.getAdapter().getItem(0).toString());
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        ScreenText.idle();
        assertEquals("[one][three]", ScreenText.of(list));
        assertEquals(2, stored().length());

        // A new activity reads from storage, so the same two messages must come back in the same
        // order.
        ChatActivity again = open(new Intent());
        assertEquals("[one][three]", ScreenText.of(again.findViewById(R.id.recyclerView)));
    }

    @Test
    public void attachAddsAnImageMessage() throws Exception {
        ChatActivity chat = open(new Intent());
        chat.findViewById(R.id.img_attach).performClick();
        // The picker started by the attach button is answered with a PNG URI, as a picked image
        // would be.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(ScreenText.file(".png")));
        ScreenText.idle();
        assertEquals("image", stored().getJSONObject(0).getString("type"));
        assertTrue(new File(stored().getJSONObject(0).getString("path")).isFile());
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void sharedTextFillsTheInputAndBackOpensSplash() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "from elsewhere");
        ChatActivity chat = open(share);
        assertEquals("from elsewhere", ((EditText) chat.findViewById(R.id.edMsg)).getText().toString());

        // Back goes through the dispatcher; it must start SplashScreen and finish the chat.
        chat.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(SplashScreen.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chat.isFinishing());
    }
}
