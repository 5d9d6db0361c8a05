package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's seed data (test code): every stubs/server/data/NAME.json, read at start
 * and kept by NAME. The folder can be changed with -Dstub.server.data=DIR.
 */
public final class Seed {

	public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	private static final Map<String, JsonElement> FILES = new HashMap<String, JsonElement>();
	/** The form of the seed times, "yyyy-MM-dd HH:mm". */
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	private Seed() {
	}

	static void load() {
		File dir = new File(System.getProperty("stub.server.data", "stubs/server/data"));
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IllegalStateException("no seed data in " + dir.getAbsolutePath());
		}
		for (File file : files) {
			String name = file.getName();
			if (name.endsWith(".json")) {
				try {
					String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
					FILES.put(name.substring(0, name.length() - 5), JsonParser.parseString(text));
				} catch (IOException e) {
					throw new IllegalStateException("cannot read " + file, e);
				}
			}
		}
	}

	/** A seed file that holds one object. */
	public static JsonObject object(String name) {
		return FILES.get(name).getAsJsonObject();
	}

	/** The objects of a seed file that holds an array (copies, so callers may change them). */
	public static List<JsonObject> list(String name) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : FILES.get(name).getAsJsonArray()) {
			list.add(e.getAsJsonObject().deepCopy());
		}
		return list;
	}

	/** The first object of a seed list whose field has the value, or null. */
	public static JsonObject find(String name, String field, String value) {
		for (JsonObject o : list(name)) {
			if (value.equals(string(o, field))) {
				return o;
			}
		}
		return null;
	}

	/** A field as text, "" when absent or null. */
	public static String string(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A seed time "yyyy-MM-dd HH:mm" (Beijing time) as Unix seconds. */
	public static long seconds(String time) {
		return LocalDateTime.parse(time, TIME).toEpochSecond(ZoneOffset.ofHours(8));
	}

	public static JsonArray array(List<JsonObject> list) {
		JsonArray array = new JsonArray();
		for (JsonObject o : list) {
			array.add(o);
		}
		return array;
	}
}
