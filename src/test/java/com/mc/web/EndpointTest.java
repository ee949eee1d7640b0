/*
 * Drives the web endpoints through MockMvc with the security filter in place. It covers uploads to
 * each upload URL, the refusal rules for names, folders and extensions, editor upload replies,
 * CSRF tokens and their exemptions, captcha image, sound and checks, QR codes, thumbnails and URL
 * shortening. Stored files are checked at the folder and name that the upload reply gives.
 * Outgoing HTTP calls reach in-process servers through the JVM proxy properties, and each test
 * that sets those properties clears them in finally.
 */
package com.mc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.mc.web.common.CaptchaHelper;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;

import javax.imageio.ImageIO;

import nl.captcha.Captcha;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.util.NestedServletException;

import stub.ShortenerServer;

public class EndpointTest extends AbstractWebTest {
	/**
	 * Non-image bytes, used where the extension rather than the content should decide.
	 */
	private static final byte[] TEXT = "hello".getBytes();
	/**
	 * The hashCode of this string sets the code that the stub shortener returns.
	 */
	private static final String LONG_URL = "http://localhost/long?a=1&b=2";

	/**
	 * Encodes a blank RGB image of the given size as PNG, so resize results can be measured.
	 */
	private static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/**
	 * ImageIO.read returns null for bytes that are not an image, so a wrong reply fails on the
	 * next getWidth.
	 */
	private static BufferedImage image(MvcResult result) throws IOException {
		return ImageIO.read(new ByteArrayInputStream(result.getResponse().getContentAsByteArray()));
	}

	/** the file that the upload stored in the webapp folder dir */
	private File stored(MvcResult result, String dir, String name) {
		// The controller leaves its reply map in the request attribute json before it forwards to
		// the JSP.
		Map<?, ?> json = (Map<?, ?>) result.getRequest().getAttribute("json");
		assertEquals(name, json.get("attach_nm"));
		// The stored name is the reply's uuid, looked up in the webapp's real folder.
		File file = new File(wac.getServletContext().getRealPath(dir), (String) json.get("uuid"));
		assertTrue(file.getPath(), file.exists());
		return file;
	}

	private MvcResult upload(RequestBuilder request) throws Exception {
		// The forward to json.jsp marks a successful upload, which a refused one never reaches.
		return mvc.perform(request).andExpect(forwardedUrl("/WEB-INF/jsp/json.jsp")).andReturn();
	}

	/**
	 * A refusal can come back as a 500 or as the exception wrapped in NestedServletException, and
	 * both pass; any other status fails assertEquals.
	 */
	private void assertRefused(RequestBuilder request) throws Exception {
		try {
			assertEquals(500, mvc.perform(request).andReturn().getResponse().getStatus());
		} catch (NestedServletException expected) {
		}
	}

	@Test
	public void uploadsStoreTheFileUnderANewName() throws Exception {
		// Without file_path the file lands in /upload/temp; with it, the file goes to the given
		// folder.
		stored(upload(withToken(multipart("/ajaxUpload.do", TEXT, "file", "@a.txt"))), "/upload/temp", "a.txt");
		stored(upload(withToken(multipart("/ajaxUpload.do", TEXT, "file_path", "/upload/test", "file", "@b.txt"))), "/upload/test", "b.txt");
		// Thumbnail uploads are stored under /upload/thumb.
		stored(upload(withToken(multipart("/ajaxThumbUpload.do", png(4, 4), "thumbfile", "@t.png"))), "/upload/thumb", "t.png");
		// The excel endpoint accepts .xlsx even though the bytes are plain text, so only the
		// extension is checked here.
		stored(upload(withToken(multipart("/excelUpload.do", TEXT, "file", "@e.xlsx"))), "/upload/temp", "e.xlsx");
		// Two file parts plus onoff; every "@" part carries the same TEXT bytes, so only the names
		// differ.
		MvcResult menu = upload(withToken(multipart("/ajaxUploadMenu.do", TEXT, "onoff", "on", "file_on", "@on.png", "file_off", "@off.png")));
		// title_path points into the temp folder where the on image was stored.
		assertTrue(((String) ((Map<?, ?>) menu.getRequest().getAttribute("json")).get("title_path")).startsWith("/upload/temp/"));
		stored(menu, "/upload/temp", "on.png");
		// This endpoint writes the JSON itself, so it is checked with jsonPath and not through the
		// forward.
		mvc.perform(withToken(multipart("/common/ajaxFileUpload.do", TEXT, "file", "@c.txt")))
			.andExpect(jsonPath("$.attach_nm").value("c.txt")).andExpect(jsonPath("$.uuid").exists());
	}

	@Test
	public void uploadRules() throws Exception {
		// Each of these is refused: an extension not on the list, a text file at the excel
		// endpoint, a folder that climbs out with "..", and a folder outside /upload.
		assertRefused(withToken(multipart("/ajaxUpload.do", TEXT, "file", "@run.exe")));
		assertRefused(withToken(multipart("/excelUpload.do", TEXT, "file", "@a.txt")));
		assertRefused(withToken(multipart("/ajaxUpload.do", TEXT, "file_path", "/upload/../WEB-INF", "file", "@a.txt")));
		assertRefused(withToken(multipart("/ajaxUpload.do", TEXT, "file_path", "/etc", "file", "@a.txt")));
		// A resize is asked for but the name ends in .txt, so the upload is refused even though
		// the bytes are a PNG.
		assertRefused(withToken(multipart("/ajaxUpload.do", png(8, 8), "width", "30", "height", "30", "file", "@a.txt")));

		// With ratio false a 40×20 image is stretched to exactly 30×30 instead of being fitted to
		// 30×15.
		MvcResult resized = upload(withToken(multipart("/ajaxUpload.do", png(40, 20), "width", "30", "height", "30", "ratio", "false", "file", "@r.png")));
		BufferedImage image = ImageIO.read(stored(resized, "/upload/temp", "r.png"));
		assertEquals(30, image.getWidth());
		assertEquals(30, image.getHeight());
	}

	@Test
	public void editorUploads() throws Exception {
		// This upload succeeds without a token, and the reply is a redirect to the callback with
		// the file name and its URL under /upload/editor.
		mvc.perform(multipart("/smartEditorUpload.do", png(8, 8), "callback", "http://localhost/callback.html", "callback_func", "f1", "Filedata", "@s.png"))
			.andExpect(redirectedUrlPattern("http://localhost/callback.html?callback_func=f1&bNewLine=true&sFileName=s.png&sFileURL=http://localhost/upload/editor/*.png"));
		String script = mvc.perform(withToken(multipart("/ckUploadImage.do", png(8, 8), "CKEditorFuncNum", "3", "upload", "@k.png")))
			.andReturn().getResponse().getContentAsString();
		// The reply is a script that calls the numbered CKEditor function with the image URL, each
		// slash escaped by a backslash, in a four-digit folder and then a two-digit folder.
		assertTrue(script, script.matches("<script>window.parent.CKEDITOR.tools.callFunction\\('3', 'http:\\\\/\\\\/localhost\\\\/upload\\\\/editor\\\\/\\d{4}\\\\/\\d{2}\\\\/\\w+\\.png'\\);</script>"));
		mvc.perform(withToken(multipart("/ckFileUpload.do", TEXT, "upload", "@d.txt"))).andExpect(jsonPath("$.attach_nm").value("d.txt"));
	}

	@Test
	public void csrfTokenAndItsExemptions() throws Exception {
		// Without the token a protected POST gets 403, both for uploads and for the board insert.
		mvc.perform(multipart("/ajaxUpload.do", TEXT, "file", "@a.txt")).andExpect(status().isForbidden());
		mvc.perform(multipart("/cop/bbs/insert.do", TEXT, "file", "@a.txt")).andExpect(status().isForbidden());
		// The captcha GET sets the XSRF-TOKEN cookie without HttpOnly, so page scripts can read it
		// and send it back in the header.
		mvc.perform(get("/captcha_image.do")).andExpect(status().isOk()).andExpect(result ->
			assertTrue(result.getResponse().getCookie("XSRF-TOKEN") != null && !result.getResponse().getCookie("XSRF-TOKEN").isHttpOnly()));
		// A referer from this host's FileAttach page lets the upload through without a token,
		// while the same path on another host still gets 403.
		upload(multipart("/ajaxUpload.do", TEXT, "file", "@a.txt").header("referer", "http://localhost/lib/FileAttach/index.html"));
		mvc.perform(multipart("/ajaxUpload.do", TEXT, "file", "@a.txt").header("referer", "http://other.example/lib/FileAttach/index.html"))
			.andExpect(status().isForbidden());
	}

	@Test
	public void captchaImageSoundAndCheck() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// Asking for length 1 still gives a six-character answer.
		mvc.perform(get("/captcha_image.do").param("length", "1").session(session)).andExpect(content().contentType("image/png"));
		String answer = ((Captcha) session.getAttribute("simpleCaptcha")).getAnswer();
		assertEquals(6, answer.length());
		// The sound reply is a WAV file, recognised by its RIFF header.
		byte[] wav = mvc.perform(get("/captcha_sound.do").session(session)).andExpect(content().contentType("audio/wav"))
			.andReturn().getResponse().getContentAsByteArray();
		assertEquals("RIFF", new String(wav, 0, 4));
		// A right answer gives Y and a wrong one gives N.
		mvc.perform(get("/captcha_check.do").param("val", answer).session(session)).andExpect(jsonPath("$.rst").value("Y"));
		mvc.perform(get("/captcha_check.do").param("val", answer + "0").session(session)).andExpect(jsonPath("$.rst").value("N"));
		// a wrong guess drops the captcha
		mvc.perform(get("/captcha_check.do").param("val", answer).session(session)).andExpect(jsonPath("$.rst").value("N"));

		// A fresh captcha is needed because the wrong guess above dropped the last one.
		mvc.perform(get("/captcha_image.do").session(session));
		answer = ((Captcha) session.getAttribute("simpleCaptcha")).getAnswer();
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session);
		// CaptchaHelper reads the session through the request bound to the thread, so the mock
		// session is bound here and unbound in finally.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		try {
			CaptchaHelper helper = wac.getBean(CaptchaHelper.class);
			assertTrue(helper.checkCaptCha(answer));
			// A correct answer passes once and the second check fails, so each captcha can be used
			// only once.
			assertFalse(helper.checkCaptCha(answer));
		} finally {
			RequestContextHolder.resetRequestAttributes();
		}
	}

	@Test
	public void qrcodeIsThePngOfTheAskedSize() throws Exception {
		// The QR PNG is drawn at the 120 px that was asked for.
		BufferedImage qr = image(mvc.perform(get("/mc/common/qrcode.do").param("url", "http://localhost/").param("width", "120").param("height", "120"))
			.andExpect(content().contentType("image/png; charset=utf-8")).andReturn());
		assertEquals(120, qr.getWidth());
	}

	@Test
	public void thumbnailsOfAWebappFileAndAnHttpUrl() throws Exception {
		File file = new File(wac.getServletContext().getRealPath("/upload/test"), "thumb.png");
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", file);
		// Type 0 reads a webapp file: width 20 scales the 40×20 image down, and width 0 keeps its
		// own width of 40.
		assertEquals(20, image(thumbnail("/upload/test/thumb.png", "0", "20")).getWidth());
		assertEquals(40, image(thumbnail("/upload/test/thumb.png", "0", "0")).getWidth());

		byte[] png = png(40, 20);
		// Port 0 lets the system pick a free port, which getAddress then reports.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/img.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		try {
			// a local address is refused; an outside one is reached through the proxy
			assertEquals(404, thumbnail("http://localhost:" + server.getAddress().getPort() + "/img.png", "1", "20").getResponse().getStatus());
			System.setProperty("http.proxyHost", "localhost");
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
			// With the proxy set, the outside address is fetched from the local server, and 40×20
			// at width 20 gives a height of 10.
			assertEquals(10, image(thumbnail("http://203.0.113.1/img.png", "1", "20")).getHeight());
		} finally {
			server.stop(0);
			// Proxy settings apply to the whole JVM, so they are cleared even when an assertion
			// fails.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	private MvcResult thumbnail(String filename, String type, String width) throws Exception {
		return mvc.perform(get("/mc/common/thumbnails.do").param("filename", filename).param("type", type).param("width", width)).andReturn();
	}

	@Test
	public void shortUrlThroughTheShortenerAndItsFallback() throws Exception {
		// The stub shortener listens on a free port, and the proxy properties send the endpoint's
		// outgoing calls to it.
		HttpServer shortener = ShortenerServer.start(0);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(shortener.getAddress().getPort()));
		try {
			String first = shorten("key");
			// The expected code is the URL's hashCode in base 36 with the sign bit masked off, so
			// it is never negative.
			assertEquals("http://short.local/" + Integer.toString(LONG_URL.hashCode() & 0x7fffffff, 36), first);
			// Asking again with the same key returns the same short URL.
			assertEquals(first, shorten("key"));
			// Without an API key the endpoint answers with the fullurl value.
			assertEquals("http://localhost/long", shorten(null));
			shortener.stop(0);
			// With the stub stopped the call fails, and the endpoint again falls back to fullurl.
			assertEquals("http://localhost/long", shorten("key"));
		} finally {
			shortener.stop(0);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	private String shorten(String apiKey) throws Exception {
		// Every call sends the same long URL, login, xml format and fullurl, so only apiKey and
		// the stub's state change the reply.
		return mvc.perform(get("/shorturl.do").param("longUrl", LONG_URL).param("login", "mc").param("apiKey", apiKey)
			.param("format", "xml").param("fullurl", "http://localhost/long")).andReturn().getResponse().getContentAsString();
	}
}
