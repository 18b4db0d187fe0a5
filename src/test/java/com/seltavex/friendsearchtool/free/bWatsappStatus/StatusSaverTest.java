/*
 * Runs the status-saver screens end to end under Robolectric. Each test writes files with chosen
 * modification times into the emulated external storage, then opens MainActivity. It follows each
 * started-activity intent through the menu, grid and viewer activities, and checks list contents,
 * toasts, dialogs, shared intents and files on disk. The helpers chain together: menu leads to
 * grid, tap picks an item, go opens the viewer, dial picks speed-dial items, and download and sent
 * check saving and sharing. The only state carried across tests is FileProvider's static root
 * cache, which is cleared before each test.
 */
package com.seltavex.friendsearchtool.free.bWatsappStatus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import com.seltavex.friendsearchtool.free.MainActivity;
import com.seltavex.friendsearchtool.free.R;
import com.seltavex.friendsearchtool.free.bWatsappStatus.downloaded.DownloadeddMainn;
import com.seltavex.friendsearchtool.free.bWatsappStatus.downloaded.StatusActivity;
import com.seltavex.friendsearchtool.free.bWatsappStatus.video.PlayActivity;
import com.seltavex.friendsearchtool.free.bWatsappStatus.video.SpaceVideoActivity;
import com.seltavex.friendsearchtool.free.bWatsappStatus.video.VideosTesting;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    static final String S = "WhatsApp/Media/.Statuses/", I = "WatsappFriendFinder/.Images/", V = "WatsappFriendFinder/.Videos/";

    // FileProvider keeps its roots for the whole run, but each test has its own external storage.
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field, reached by reflection. If it were absent,
        // getDeclaredField would throw here and every test would fail in setup.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Each file's content is its own path text, so every file differs and a copy can be checked
     * byte for byte. time is in seconds: 1000 becomes 1,000,000 ms. Tests depend only on the order
     * of these times, not their values. mkdirs creates any missing folders first.
     */
    private static File file(String path, long time) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), path.getBytes());
        f.setLastModified(time * 1000);
        return f;
    }

    private static byte[] bytes(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    /**
     * Pops one launch from the shadow's queue of started activities, so each launch can be checked
     * only once. When nothing was started, getComponent throws NullPointerException.
     */
    private static Intent next(Activity from, Class<?> to) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Builds the target from the exact intent the source started, so extras such as activityName
     * and StringIneed reach the new activity.
     */
    private static Activity go(Activity from, Class<? extends Activity> to) {
        return Robolectric.buildActivity(to, next(from, to)).setup().get();
    }

    /**
     * Depth-first search for a TextView whose text matches exactly. performClick returns false
     * when the view has no click listener, so a matching view without a listener does not stop the
     * search.
     */
    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * status true goes through home.Status to StatusActivity; false goes through Downloaded to
     * DownloadeddMainn. The assertion fails the test if no clickable view with that text exists.
     */
    private static Activity menu(boolean status, String button) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (status) home.Status(null); else home.Downloaded(null);
        Activity menu = go(home, status ? StatusActivity.class : DownloadeddMainn.class);
        assertTrue(click(menu.getWindow().getDecorView(), button));
        return menu;
    }

    /**
     * "Videos" leads to VideosTesting and "Images" to StatusPhotosActivity, in whichever mode the
     * menu was opened.
     */
    private static Activity grid(boolean status, boolean videos) {
        return go(menu(status, videos ? "Videos" : "Images"), videos ? VideosTesting.class : StatusPhotosActivity.class);
    }

    private static RecyclerView list(Activity grid) {
        return grid.findViewById(grid instanceof VideosTesting ? R.id.recycler_view : R.id.rv_images);
    }

    /**
     * Idling the main looper lets the RecyclerView lay out and runs posted work first. Without it,
     * findViewHolderForAdapterPosition can return null and itemView throws.
     */
    private static void tap(Activity grid, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list(grid).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Clicking the speed-dial view opens a PopupMenu. The listener is then called directly for
     * each item whose title matches. A title that matches no item does nothing, and no error is
     * raised.
     */
    private static void dial(Activity a, int id, String title) {
        a.findViewById(id).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu m = popup.getMenu();
        for (int i = 0; i < m.size(); i++) {
            if (title.equals(m.getItem(i).getTitle().toString())) shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(m.getItem(i));
        }
    }

    // Download fails while a file stands where the save folder goes, then copies f into folder.
    private static void download(Activity a, File f, String folder, String failed, String done) throws Exception {
        // A plain file at the save folder's path stops the folder from being created, so the first
        // Download must show the failed toast. Once that file is deleted, the second Download must
        // copy f under the same name into folder.
        File blocked = file("WatsappFriendFinder", 1000);
        dial(a, R.id.fab_speed_dial, "Download");
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        blocked.delete();
        dial(a, R.id.fab_speed_dial, "Download");
        assertArrayEquals(bytes(f), bytes(new File(Environment.getExternalStorageDirectory(), folder + f.getName())));
        assertEquals(done, ShadowToast.getTextOfLatestToast());
    }

    // The shared intent lets the receiving app read the file through its Uri.
    private static Intent sent(Activity from, File f) throws Exception {
        // The started activity is a chooser; EXTRA_INTENT holds the intent being shared. "Set as"
        // puts the Uri in data, while Share puts it in EXTRA_STREAM. Reading through the content
        // resolver shows that FileProvider serves the bytes of f.
        Intent i = shadowOf(from).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = i.getData() != null ? i.getData() : (Uri) i.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(bytes(f), from.getContentResolver().openInputStream(uri).readAllBytes());
        return i;
    }

    /**
     * Idling after the click runs what the button triggers, such as the delete and the next
     * launch, before the test checks the result.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menusOpenGridsInTheirModeAndBackLeaves() {
        // Both modes run in turn. Each grid must receive its mode ("status" or "downloaded") as
        // the activityName extra, and Back must finish the menu.
        for (boolean status : new boolean[] {true, false}) {
            String mode = status ? "status" : "downloaded";
            Activity menu = menu(status, "Images");
            assertEquals(mode, next(menu, StatusPhotosActivity.class).getStringExtra("activityName"));
            click(menu.getWindow().getDecorView(), "Videos");
            assertEquals(mode, next(menu, VideosTesting.class).getStringExtra("activityName"));
            click(menu.getWindow().getDecorView(), "Back");
            assertTrue(menu.isFinishing());
        }
    }

    @Test
    public void imageGridListsPicturesNewestFirstAndOpensStatusViewer() throws Exception {
        // Times are old.jpg 1000, clip.mp4 3000 and new.png 2000. The mp4 is left out of the image
        // grid, so it holds 2 items: position 0 is new.png (2000) and position 1 is old.jpg
        // (1000), even though the clip is newest.
        file(S + "old.jpg", 1000);
        file(S + "clip.mp4", 3000);
        file(S + "new.png", 2000);
        Activity grid = grid(true, false);
        assertEquals(2, list(grid).getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) list(grid).getLayoutManager()).getSpanCount());
        tap(grid, 0);
        assertTrue(next(grid, SpacePhotoActivity.class).getStringExtra("StringIneed").endsWith(S + "new.png"));
        tap(grid, 1);
        assertTrue(next(grid, SpacePhotoActivity.class).getStringExtra("StringIneed").endsWith(S + "old.jpg"));
    }

    @Test
    public void statusImageViewerDownloadsSharesSetsAsAndDeletes() throws Exception {
        File f = file(S + "pic.jpg", 1000);
        Activity grid = grid(true, false);
        tap(grid, 0);
        Activity viewer = go(grid, SpacePhotoActivity.class);
        // The failed and done toast texts are specific to this image viewer; the video preview
        // uses its own.
        download(viewer, f, I, "Cannot retrieve", "Image Downloaded");
        dial(viewer, R.id.fab_speed_dial, "Share");
        assertEquals(Intent.ACTION_SEND, sent(viewer, f).getAction());
        dial(viewer, R.id.fab_speed_dial, "Set as");
        Intent setAs = sent(viewer, f);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // Set as must point at the original status file through the app's provider authority, not
        // at the saved copy.
        assertEquals("com.seltavex.friendsearchtool.free.provider", setAs.getData().getAuthority());
        assertTrue(setAs.getData().getPath().endsWith(S + "pic.jpg"));
        dial(viewer, R.id.fab_speed_dial, "Delete");
        // The neutral button must leave the file in place. Only the positive button deletes it and
        // reopens the status grid.
        answer(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(f.exists());
        dial(viewer, R.id.fab_speed_dial, "Delete");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(f.exists());
        assertEquals("status", next(viewer, StatusPhotosActivity.class).getStringExtra("activityName"));
    }

    @Test
    public void savedImageViewerDeletesAndReopensSavedGrid() throws Exception {
        // The status image is newer, but the downloaded grid reads only folder I, so it lists just
        // saved.jpg.
        file(S + "status.jpg", 2000);
        File f = file(I + "saved.jpg", 1000);
        Activity grid = grid(false, false);
        assertEquals(1, list(grid).getAdapter().getItemCount());
        tap(grid, 0);
        Activity viewer = go(grid, SpacePhotoDownload.class);
        dial(viewer, R.id.fab_speed_dial_downloaded, "Delete");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(f.exists());
        assertEquals("downloaded", next(viewer, StatusPhotosActivity.class).getStringExtra("activityName"));
    }

    @Test
    public void videoGridListsMp4NewestFirstAndOpensPreview() throws Exception {
        file(S + "old.mp4", 1000);
        file(S + "pic.jpg", 3000);
        file(S + "new.mp4", 2000);
        Activity grid = grid(true, true);
        assertEquals(2, list(grid).getAdapter().getItemCount());
        tap(grid, 0);
        Intent preview = next(grid, SpaceVideoActivity.class);
        assertTrue(preview.getStringExtra("StringIneedVideo").endsWith(S + "new.mp4"));
        // Status mode passes ShowBar 2; the default of 0 would show that the extra was missing.
        assertEquals(2, preview.getIntExtra("ShowBar", 0));
        tap(grid, 1);
        assertTrue(next(grid, SpaceVideoActivity.class).getStringExtra("StringIneedVideo").endsWith(S + "old.mp4"));
    }

    @Test
    public void videoPreviewDownloadsAndPlays() throws Exception {
        File f = file(S + "clip.mp4", 1000);
        Activity grid = grid(true, true);
        tap(grid, 0);
        SpaceVideoActivity preview = (SpaceVideoActivity) go(grid, SpaceVideoActivity.class);
        download(preview, f, V, "Unable to retrieve video", "Video Downloaded");
        dial(preview, R.id.fab_speed_dial, "Share");
        assertEquals("video/*", sent(preview, f).getType());
        // PlayActivity is called with a null View. The player must receive the status file's
        // absolute path as videoFull.
        preview.PlayActivity(null);
        assertEquals(f.getAbsolutePath(), next(preview, PlayActivity.class).getStringExtra("videoFull"));
    }

    @Test
    public void savedVideosComeFromTheirFolderWithoutSpeedDial() throws Exception {
        file(S + "status.mp4", 2000);
        file(V + "saved.mp4", 1000);
        Activity grid = grid(false, true);
        assertEquals(1, list(grid).getAdapter().getItemCount());
        tap(grid, 0);
        Activity preview = go(grid, SpaceVideoActivity.class);
        assertTrue(preview.getIntent().getStringExtra("StringIneedVideo").endsWith(V + "saved.mp4"));
        // In downloaded mode the speed dial is hidden (GONE), so saved videos cannot be downloaded
        // or shared again.
        assertEquals(View.GONE, preview.findViewById(R.id.fab_speed_dial).getVisibility());
    }

    @Test
    public void gridsWithoutFolderOrVideosShowEmptyViews() throws Exception {
        // Only a saved image exists, so the status folder is missing. The status image grid must
        // show noFiles and hide its list.
        file(I + "saved.jpg", 1000);
        Activity images = grid(true, false);
        assertEquals(View.VISIBLE, images.findViewById(R.id.noFiles).getVisibility());
        assertEquals(View.GONE, list(images).getVisibility());
        // Folder V does not exist, so the downloaded video grid shows a toast and its empty text.
        Activity videos = grid(false, true);
        assertEquals("File does not exist", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, videos.findViewById(R.id.no_video_txt2).getVisibility());
        // Now the status folder exists but holds no mp4, so the status video grid is still empty,
        // with 0 items.
        file(S + "pic.jpg", 1000);
        videos = grid(true, true);
        assertEquals(View.VISIBLE, videos.findViewById(R.id.no_video_txt2).getVisibility());
        assertEquals(0, list(videos).getAdapter().getItemCount());
    }

    /**
     * Builds the whole chain for a single status clip, from the home screen to a running
     * PlayActivity.
     */
    private static PlayActivity player() throws Exception {
        file(S + "clip.mp4", 1000);
        Activity grid = grid(true, true);
        tap(grid, 0);
        Activity preview = go(grid, SpaceVideoActivity.class);
        ((SpaceVideoActivity) preview).PlayActivity(null);
        return (PlayActivity) go(preview, PlayActivity.class);
    }

    /**
     * Sends ACTION_DOWN at (400, 400), then a move every 10 ms that moves linearly toward (400+dx,
     * 400+dy), and ACTION_UP when i reaches ms. For ms 50: moves at 10 to 40 ms, up at 50 ms. If
     * ms is not a multiple of 10, no ACTION_UP is sent. Sleeping afterwards makes the next fling
     * start after this one ends.
     */
    private static void fling(Activity a, float dx, float dy, int ms) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 400, 0));
        for (int i = 10; i <= ms; i += 10) {
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == ms ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    400 + dx * i / ms, 400 + dy * i / ms, 0));
        }
        SystemClock.sleep(ms);
    }

    private static int volume(Activity a) {
        return ((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private static int position(Activity a) {
        return ((VideoView) a.findViewById(R.id.play_video)).getCurrentPosition();
    }

    @Test
    public void playerFlingsChangeVolumeAndSeek() throws Exception {
        PlayActivity player = player();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.play_video));
        assertTrue(video.getVideoURIString().endsWith(S + "clip.mp4"));
        // The shadow never prepares the video itself, so the test calls onPrepared by hand. The
        // player must then start playback.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        int volume = volume(player);
        // An upward fling of 100 px in 50 ms raises the music stream by one step, and the matching
        // downward fling restores it.
        fling(player, 0, -100, 50);
        assertEquals(volume + 1, volume(player));
        fling(player, 0, 100, 50);
        assertEquals(volume, volume(player));
        // A rightward fling seeks to 5000 ms, and a leftward one returns to 0.
        fling(player, 100, 0, 50);
        assertEquals(5000, position(player));
        fling(player, -100, 0, 50);
        assertEquals(0, position(player));
    }

    @Test
    public void playerIgnoresLongShortAndSlowFlingsAndPrefersHorizontal() throws Exception {
        PlayActivity player = player();
        int volume = volume(player);
        // According to the test name, the 400 px flings are too long, the 40 px fling too short,
        // and the 150 px fling over 2000 ms too slow. None of them may change volume or position.
        fling(player, 0, -400, 50);
        fling(player, 0, -40, 50);
        fling(player, 0, -150, 2000);
        fling(player, 400, 0, 50);
        assertEquals(volume, volume(player));
        assertEquals(0, position(player));
        // A diagonal of 200 px on both axes counts as horizontal: it seeks to 5000 and leaves the
        // volume unchanged.
        fling(player, 200, -200, 50);
        assertEquals(volume, volume(player));
        assertEquals(5000, position(player));
    }
}
