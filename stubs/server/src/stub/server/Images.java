package stub.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Placeholder images of the stand-in server (test code): GET /images/NAME.png?w=W&h=H on any
 * host answers a plain PNG of W x H pixels (default 200 x 150) in one colour taken from NAME, so
 * different images look different.
 */
final class Images {

	private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<String, byte[]>();

	private Images() {
	}

	static void register() {
		StubServer.route(null, "/images/*", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				String name = ex.path.substring(ex.path.lastIndexOf('/') + 1);
				int width = Math.max(1, Math.min(2000, ex.intParam("w", 200)));
				int height = Math.max(1, Math.min(2000, ex.intParam("h", 150)));
				String key = name + "@" + width + "x" + height;
				byte[] png = CACHE.get(key);
				if (png == null) {
					png = solidPng(name, width, height);
					CACHE.put(key, png);
				}
				ex.send(200, "image/png", png);
			}
		});
	}

	private static byte[] solidPng(String name, int width, int height) throws IOException {
		float hue = (name.hashCode() & 0xffff) / 65536f;
		int rgb = Color.HSBtoRGB(hue, 0.45f, 0.8f);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
