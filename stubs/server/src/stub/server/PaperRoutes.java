package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Newspaper endpoints of the stand-in server (test code): the issue dates of a paper and the
 * pages of one issue, from stubs/server/data/papers.json. Each page of the seed lists its
 * articles by news id (stubs/server/data/news.json), with the row they sit in and their area
 * on the page as fractions [left, top, right, bottom]; the answer gives the page image and the
 * areas in pixels of the page size the app asks for. The articles' details and images are the
 * news server's (content/getdetail, /images/).
 */
final class PaperRoutes {

	private PaperRoutes() {
	}

	static void register() {
		// POST paper_name (tjrb_self, rmrb or none for the first paper): its issue dates, newest first.
		StubServer.route(null, "/v2/paper/prepaper", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				JsonObject paper = paper(ex.param("paper_name"));
				JsonArray dates = new JsonArray();
				if (paper != null) {
					for (String date : issueDates(paper)) {
						JsonObject item = new JsonObject();
						item.addProperty("date", date);
						dates.add(item);
					}
				}
				ex.ok(dates);
			}
		});
		// POST date (yyyy-MM-dd), pages_size ("WxH" px), paper_name (tjrb, rmrb or none for the
		// first paper): the pages of the issue of that date, or of the latest one before it; none
		// when the paper had no issue yet.
		StubServer.route(null, "/v2/paper/getlist", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				JsonObject paper = paper(ex.param("paper_name"));
				String date = ex.param("date").replace("-", "");
				int[] size = pageSize(ex.param("pages_size"));
				JsonArray pages = new JsonArray();
				JsonObject issue = paper == null ? null : issueOn(paper, date);
				if (issue != null) {
					String name = Seed.string(paper, "paper_name");
					for (JsonElement page : issue.getAsJsonArray("pages")) {
						pages.add(page(name, Seed.string(issue, "date"), page.getAsJsonObject(), size));
					}
				}
				ex.ok(pages);
			}
		});
	}

	/** The paper that answers to the name, or the first paper when no name is given. */
	private static JsonObject paper(String paperName) {
		for (JsonObject paper : Seed.list("papers")) {
			if (paperName.isEmpty()) {
				return paper;
			}
			for (JsonElement name : paper.getAsJsonArray("names")) {
				if (paperName.equals(name.getAsString())) {
					return paper;
				}
			}
		}
		return null;
	}

	/** The paper's issue dates (yyyyMMdd), newest first. */
	private static List<String> issueDates(JsonObject paper) {
		List<String> dates = new ArrayList<String>();
		for (JsonElement issue : paper.getAsJsonArray("issues")) {
			dates.add(Seed.string(issue.getAsJsonObject(), "date"));
		}
		Collections.sort(dates, Collections.<String>reverseOrder());
		return dates;
	}

	/** The issue of the date (yyyyMMdd), else the latest issue before it, else null. */
	private static JsonObject issueOn(JsonObject paper, String date) {
		JsonObject found = null;
		for (JsonElement e : paper.getAsJsonArray("issues")) {
			JsonObject issue = e.getAsJsonObject();
			String issueDate = Seed.string(issue, "date");
			if (issueDate.compareTo(date) <= 0
					&& (found == null || issueDate.compareTo(Seed.string(found, "date")) > 0)) {
				found = issue;
			}
		}
		return found;
	}

	/** "WxH" as {W, H}; a missing or broken size gives 1080 x 1544 (a 1080 px screen, ratio 1.43). */
	private static int[] pageSize(String text) {
		String[] parts = text.toLowerCase(Locale.ROOT).split("x");
		try {
			if (parts.length == 2) {
				int width = Integer.parseInt(parts[0].trim());
				int height = Integer.parseInt(parts[1].trim());
				if (width > 0 && height > 0) {
					return new int[] { width, height };
				}
			}
		} catch (NumberFormatException e) {
			// falls through to the default
		}
		return new int[] { 1080, 1544 };
	}

	/**
	 * One page as the app reads it: page_num, page_pic (a placeholder image of the page size) and
	 * items, each with the article's id, title and images from the news seed, its row_num and its
	 * area as points "x1,y1;x2,y2;..." in pixels.
	 */
	private static JsonObject page(String paperName, String date, JsonObject seedPage, int[] size) {
		String pageNum = Seed.string(seedPage, "page_num");
		JsonObject page = new JsonObject();
		page.addProperty("page_num", pageNum);
		page.addProperty("page_pic", "http://api.example/images/paper_" + paperName + "_" + date + "_"
				+ pageNum + ".png?w=" + size[0] + "&h=" + size[1]);
		JsonArray items = new JsonArray();
		for (JsonElement e : seedPage.getAsJsonArray("articles")) {
			JsonObject article = e.getAsJsonObject();
			String id = Seed.string(article, "id");
			JsonObject news = Seed.find("news", "id", id);
			JsonObject item = new JsonObject();
			item.addProperty("id", id);
			item.addProperty("title", news == null ? "" : Seed.string(news, "short_title"));
			item.add("image", news != null && news.has("image") ? news.get("image") : new JsonArray());
			item.addProperty("row_num", Seed.string(article, "row_num"));
			item.addProperty("points", points(article.getAsJsonArray("area"), size));
			items.add(item);
		}
		page.add("items", items);
		return page;
	}

	/** The rectangle [left, top, right, bottom] (fractions of the page) as its four corners in px. */
	private static String points(JsonArray area, int[] size) {
		int left = Math.round(area.get(0).getAsFloat() * size[0]);
		int top = Math.round(area.get(1).getAsFloat() * size[1]);
		int right = Math.round(area.get(2).getAsFloat() * size[0]);
		int bottom = Math.round(area.get(3).getAsFloat() * size[1]);
		return left + "," + top + ";" + right + "," + top + ";" + right + "," + bottom + ";" + left + ","
				+ bottom;
	}
}
