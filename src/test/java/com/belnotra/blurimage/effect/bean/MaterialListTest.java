package com.belnotra.blurimage.effect.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belnotra.blurimage.nativeutils.EncryptUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.StandInServer;
import unnamed.CacheMode;
import unnamed.DownloadManager;
import unnamed.HttpClient;
import unnamed.JsonCallback;
import unnamed.Response;
import unnamed.SharedPrefsUtils;
import unnamed.Urls;
import unnamed.ZipUtils;

/** The material lists as the chooser and the editor fetch, parse and unpack them. */
@RunWith(RobolectricTestRunner.class)
public class MaterialListTest {
    /**
     * Callbacks store the body, file or exception here; await reads the slot and empties it. An
     * array so the anonymous callbacks can assign it.
     */
    private final Object[] result = new Object[1];

    @Test
    public void listsParseIntoTheBeansAndEachPackUnpacksTheFilesItsReadersOpen() throws Exception {
        StandInServer.start();
        // EncryptUtil loads its native library; the request's data parameter is the RSA cipher.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, new EncryptUtil().getPostData(app, "TTT").length);
        // As the chooser stores the list and SpiralMaterialCache reads it back.
        SharedPrefsUtils.putObject(app, "SPIRAL_MATERIAL", "DATA_BEAN", new Gson().fromJson(fetch(Urls.SPIRAL_URL), SpiralMaterialBean.class));
        // Reading the list back through getObject checks the bean survives the same round trip the
        // screens rely on.
        SpiralMaterialBean spiral = SharedPrefsUtils.getObject(app, "SPIRAL_MATERIAL", "DATA_BEAN", SpiralMaterialBean.class);
        EffectMaterialBean effect = new Gson().fromJson(fetch(Urls.EFFECT_URL), EffectMaterialBean.class);
        assertTrue(spiral.getData().get(0).getConf().size() >= 3); // the chooser downloads three per group
        List<String> groups = new ArrayList<>();
        for (EffectMaterialBean.DataBean group : effect.getData()) groups.add(group.getName());
        assertTrue(groups.contains("DoubleExposure") && groups.contains("Drip"));
        assertEquals(2, effect.getData().get(0).getConf().get(1).getSort_num());

        SpiralMaterialBean.DataBean.ConfBean.MaterialBean material = spiral.getData().get(0).getConf().get(0).getMaterial();
        // The file name is whatever follows the last slash: a url ending in "/ring.zip" gives
        // "ring.zip".
        String url = material.getData_zip(), name = url.substring(url.lastIndexOf('/') + 1);
        String dir = app.getFilesDir() + "/Spiral/";
        // The pack lands in the Spiral folder under the app's files dir, the folder it is unzipped
        // into and checked in below.
        DownloadManager.getInstance().download("cache", url, dir, name, new DownloadManager.DownloadListener() {
            public void onProgress(Map<String, Integer> progress) {
            }

            public void onSuccess(File file) {
                result[0] = file;
            }

            public void onError(Exception e) {
                result[0] = e;
            }
        });
        // await throws when onError stored an exception, so the cast only meets a File.
        ZipUtils.unzip(((File) await()).getPath(), dir);
        // Both halves, named after the material plus "_back.png" and "_front.png", must come out
        // of the pack.
        assertTrue(new File(dir + material.getName() + "_back.png").isFile() && new File(dir + material.getName() + "_front.png").isFile());
    }

    /**
     * Empties the slot first so an earlier value cannot pass for this reply. NO_CACHE makes each
     * call reach the server, and the data parameter carries a fixed string rather than an
     * EncryptUtil result.
     */
    private String fetch(String url) throws Exception {
        result[0] = null;
        HttpClient.get(url).tag(this).cacheMode(CacheMode.NO_CACHE).params("data", "cipher").execute(new JsonCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                result[0] = response.getBody();
            }

            @Override
            public void onError(Response<String> response) {
                result[0] = response.getException();
            }
        });
        return (String) await();
    }

    /**
     * Polls up to 200 times, 25 ms apart, idling the main looper each round so callbacks posted
     * there run. On timeout the slot is still null and null is returned. The slot is cleared
     * before returning so the next request starts empty.
     */
    private Object await() throws InterruptedException {
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (result[0] instanceof Exception) throw new AssertionError(result[0]);
        Object r = result[0];
        result[0] = null;
        return r;
    }
}
