package base.common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The encrypted object file that every job's save data rests on, and the text file of the crash log. */
@RunWith(RobolectricTestRunner.class)
public class FileIOTest {

    @Test
    public void encryptedObjectComesBackEqualAndIsNotPlain() throws Exception {
        HashMap<String, Integer> data = new HashMap<>();
        data.put("point", 1000);
        FileIO io = new FileIO(RuntimeEnvironment.getApplication(), "test.dat", true);
        assertTrue(io.writeObj(data, false, true));
        assertTrue(io.isExistFile());

        assertEquals(data, new FileIO(RuntimeEnvironment.getApplication(), "test.dat", true).readObj(true));
        // written sealed: read as a plain object it is not the map
        assertNotEquals(data, new FileIO(RuntimeEnvironment.getApplication(), "test.dat", true).readObj(false));
    }

    @Test
    public void japaneseTextLongerThanTheBufferComesBackWhole() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 500; i++) text.append("エラー");
        FileIO io = new FileIO(RuntimeEnvironment.getApplication(), "error.txt", true);
        assertTrue(io.writeString(text.toString(), false, 1024));
        assertEquals(text.toString(), io.readString(1024));
    }
}
