/*
 * Produces PNG images straight into the HTTP response. The QR endpoint encodes a URL with ZXing
 * and blends a marker image from the webapp's images/container folder over it at half opacity. The
 * thumbnail endpoint reads an image from a file inside the webapp root, or from a remote http or
 * https address, and rescales it with Thumbnailator. The private helpers supply that source
 * stream.
 */
package com.mc.web.common;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Path;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.coobird.thumbnailator.Thumbnails;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping(value = "/mc/common")
public class CommonController {
	
	/**
	 * url, width and height bind to request parameters of the same names. Optional x and y
	 * parameters set the marker's top-left offset; without them the marker is centred.
	 */
	@RequestMapping(value = "/qrcode.do")
	public void qrcode(HttpServletRequest request, HttpServletResponse response, @RequestParam Map<String, String> params, String url, int width, int height) throws Exception {
		
		//로고 업로드 path
		String path = request.getSession().getServletContext().getRealPath("/images/container");
		
		QRCodeWriter qrCodeWriter = new QRCodeWriter();
	    BitMatrix bitMatrix = qrCodeWriter.encode(url, BarcodeFormat.QR_CODE, width, height);
	    BufferedImage qrimg = MatrixToImageWriter.toBufferedImage(bitMatrix);
	    
	    BufferedImage marker = ImageIO.read(new File(path, "marker.png"));
		int deltaWidth = qrimg.getWidth() - marker.getWidth();
	    int deltaHeight = qrimg.getHeight() - marker.getHeight();
		
	    // Integer division runs before Math.round, so the rounding adds nothing: a 200-pixel QR
	    // image and a 50-pixel marker give a delta of 150 and x 75. A marker larger than the QR
	    // image gives a negative offset and is clipped at the canvas edge.
	    int x = params.get("x") != null ? Integer.parseInt(params.get("x")) : Math.round(deltaWidth / 2);
	    int y = params.get("y") != null ? Integer.parseInt(params.get("y")) : Math.round(deltaHeight / 2);
	    
	    BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	    
	    Graphics2D g = img.createGraphics();
	    g.drawImage(qrimg, 0, 0, null);
	    
	    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));    
	    g.drawImage(marker, x, y, null);

		response.setContentType("image/png; charset=utf-8");
	    response.setHeader("Content-Disposition", "filename=qrcode.png");
	    
	    ImageIO.write(img, "png", response.getOutputStream());
	}
	
	/**
	 * type 0 treats filename as a path inside the webapp, and any other value treats it as a URL.
	 * A width or height of 0 means that side is unspecified.
	 */
	@RequestMapping(value = "/thumbnails.do")
	public void thumbnails(HttpServletRequest request, HttpServletResponse response, @RequestParam(value = "filename", required = true) String filename
						 , @RequestParam(value = "type", defaultValue = "0") int type
						 , @RequestParam(value = "width", defaultValue = "0") int width
						 , @RequestParam(value = "height", defaultValue = "0") int height
						 , @RequestParam(value = "ratio", defaultValue = "true") boolean ratio) {
		
		response.setContentType("image/png; charset=utf-8");
		response.setHeader("Content-Disposition", "filename=images.png");
		
		InputStream is = null;
		BufferedImage bi = null;
		
		try {
			if(type == 0) {
				is = new FileInputStream(resolveContextFile(request.getSession().getServletContext(), filename));
			} else {
				is = getUrlInputstream(filename, is);
			}
			
			if (is != null) {
				bi = ImageIO.read(is);
				
				Thumbnails.Builder<BufferedImage> tb = Thumbnails.of(bi);
				// With both sides positive the image is fitted into that box, and with one
				// positive side the other side scales to match. Anything else, such as width -1
				// with height 0, keeps the source size.
				if(width > 0 && height > 0) {
					tb.size(width, height);
				} else if (width > 0 && height == 0) {
					tb.width(width);
				} else if (width == 0 && height > 0) {
					tb.height(height);
				} else {
					tb.size(bi.getWidth(), bi.getHeight());
				}
				
				tb.keepAspectRatio(ratio).outputFormat("png").toOutputStream(response.getOutputStream());
			} else {
				response.setStatus(HttpServletResponse.SC_NOT_FOUND);
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing file, or a path rejected by resolveContextFile, ends as 404 rather than
			// 500.
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
		} catch (IOException e) {
			e.printStackTrace();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException e) {}
		}
	}
	
	/**
	 * Accepts filename only if its normalized absolute real path still starts with the webapp
	 * root. A name such as ../x that climbs out of the root throws FileNotFoundException, as does
	 * a context that gives no real path.
	 */
	private File resolveContextFile(ServletContext context, String filename) throws FileNotFoundException {
		String base = context.getRealPath("/");
		String real = context.getRealPath(filename);
		if (base == null || real == null) throw new FileNotFoundException(filename);
		Path basePath = new File(base).toPath().toAbsolutePath().normalize();
		Path filePath = new File(real).toPath().toAbsolutePath().normalize();
		if (!filePath.startsWith(basePath)) throw new FileNotFoundException(filename);
		return filePath.toFile();
	}
	
	/**
	 * Gives back the caller's is, which is null from thumbnails and so leads to a 404, when the
	 * scheme is not http or https or any step throws. The same happens when any resolved address
	 * of the host is loopback, wildcard, link-local, site-local, multicast or in the IPv6 fc00::/7
	 * range.
	 */
	private InputStream getUrlInputstream(String url, InputStream is) {
		try {
			URL u = new URL(url);
			
			// http(s) 외부 주소만 읽는다 (내부망, 로컬 주소와 리다이렉트는 거부)
			if(!"http".equals(u.getProtocol()) && !"https".equals(u.getProtocol())) return is;
			for(InetAddress a : InetAddress.getAllByName(u.getHost())) {
				if(a.isLoopbackAddress() || a.isAnyLocalAddress() || a.isLinkLocalAddress() || a.isSiteLocalAddress() || a.isMulticastAddress()
						|| (a.getAddress().length == 16 && (a.getAddress()[0] & 0xfe) == 0xfc)) return is;
			}
			if("https".equals(u.getProtocol())) enableSSLSocket();
			
			URLConnection connection = u.openConnection();
			((HttpURLConnection) connection).setInstanceFollowRedirects(false);
			connection.setConnectTimeout(500); 
			connection.setReadTimeout(1000);
			is = connection.getInputStream();
		} catch (Exception e) {}
		
		return is;
	}
	
	/**
	 * Null key and trust managers select the JVM defaults. The new factory becomes the default for
	 * every later HttpsURLConnection in the process, and on failure the previous default stays in
	 * place.
	 */
	private void enableSSLSocket() {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, null, new SecureRandom());
			
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		} catch (KeyManagementException | NoSuchAlgorithmException e) {
		}
   }
}
