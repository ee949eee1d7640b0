/*
 * Stand-in for the captcha library's servlet helper of the same name, which the served build lacks.
 * Only the members that the project calls: the image as PNG and the audio as WAV, not cached.
 */
package nl.captcha.servlet;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import nl.captcha.audio.Sample;

public class CaptchaServletUtil {

	public static void writeImage(HttpServletResponse response, BufferedImage image) throws IOException {
		noCache(response, "image/png");
		ImageIO.write(image, "png", response.getOutputStream());
	}

	public static void writeAudio(HttpServletResponse response, Sample sample) throws IOException {
		noCache(response, "audio/wav");
		AudioSystem.write(sample.getAudioInputStream(), AudioFileFormat.Type.WAVE, response.getOutputStream());
	}

	private static void noCache(HttpServletResponse response, String contentType) {
		response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType(contentType);
	}
}
