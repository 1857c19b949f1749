package com.dalbeto.sellam;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

    @Test
    public void aFailedRequestGivesAnEmptyObject() throws Exception {
        AppHost.startServer();
        assertEquals(0, new JSONParser().makeHttpRequest("http://www.tracker.example/tracker/register.php",
                "POST", new ArrayList<NameValuePair>()).length());
    }
}
