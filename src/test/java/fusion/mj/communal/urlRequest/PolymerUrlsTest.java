/*
 * Checks how PolymerUrls turns a settings JSON into request addresses. The rha base gets ct and ac
 * query parameters, a null ac leaves a trailing &, the two-argument form appends a path, and
 * getNotice picks notice_y for true and notice_x for false.
 */
package fusion.mj.communal.urlRequest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolymerUrlsTest {

    @Test
    public void buildsRequestUrlsFromSettings() {
        PolymerUrls urls = PolymerUrls.getInstance();
        urls.init("{\"rha\":\"http://127.0.0.1:1/rha\",\"notice_x\":\"http://h/x\",\"notice_y\":\"http://h/y\"}");
        assertEquals("http://127.0.0.1:1/rha?ct=user&ac=login", urls.getUrl(PolymerUrls.TYPE_RHA, "user", "login"));
        assertEquals("http://127.0.0.1:1/rha?ct=init&", urls.getUrl(PolymerUrls.TYPE_RHA, "init", null));
        assertEquals("http://127.0.0.1:1/rha/notify", urls.getUrl(PolymerUrls.TYPE_RHA, "notify"));
        assertEquals("http://h/y", urls.getNotice(true));
        assertEquals("http://h/x", urls.getNotice(false));
    }
}
