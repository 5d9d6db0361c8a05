/*
 * Round-trips a Cover through FileUtils. It is serialized to a getFileUrl path and read back with
 * its name intact. The file is then deleted, and reading that path is expected to give null.
 */
package com.zendarex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zendarex.ServerTest;
import com.zendarex.entry.Cover;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.utils.FileUtils;

import org.junit.Test;

public class FileUtilsTest extends ServerTest {

	@Test
	public void serialisedObjectReadsBackUntilDeleted() {
		String path = FileUtils.getFileUrl("file_test", "cover");
		Cover cover = HttpParseUtils.getGsonInstance().fromJson("{\"name\":\"autumn\"}", Cover.class);
		FileUtils.serializeObject(path, cover);
		assertEquals("autumn", ((Cover) FileUtils.unserializeObject(path)).getName());
		FileUtils.delFile(path);
		assertNull(FileUtils.unserializeObject(path));
	}
}
