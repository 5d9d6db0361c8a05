package com.zendarex.manager.Alipay;

import com.zendarex.http.HttpBot;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * HTTP client of the city-service requests: a multipart POST of the parameters and files, the
 * answer read as text. It hands on to the app's HttpBot.
 */
public class GSHttpBot {

	public String postFile(String url, HashMap<String, String> params, HashMap<String, File> files)
			throws IOException {
		String answer = new HttpBot().postFile(url, params, files);
		if (answer == null) {
			throw new IOException("no answer from " + url);
		}
		return answer;
	}
}
