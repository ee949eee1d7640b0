/*
 * Serves a numeric captcha image, an audio version of the same answer, and an answer check, all
 * sharing one Captcha object kept in the session under simpleCaptcha. The image endpoint must run
 * first, because it creates and stores that object; the audio and check endpoints only read it. A
 * wrong answer removes the stored captcha, so the client must fetch a new image, while a right one
 * leaves it in place.
 */
package com.mc.web.common;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import nl.captcha.Captcha;
import nl.captcha.audio.AudioCaptcha;
import nl.captcha.backgrounds.GradiatedBackgroundProducer;
import nl.captcha.gimpy.BlockGimpyRenderer;
import nl.captcha.servlet.CaptchaServletUtil;
import nl.captcha.text.producer.NumbersAnswerProducer;
import nl.captcha.text.producer.TextProducer;
import nl.captcha.text.renderer.DefaultWordRenderer;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class CaptchaController {
	private static final long serialVersionUID = 1L;
	/**
	 * Default image size in pixels and digit count, used when the request sends no override.
	 */
	private static int width = 150;
	private static int height = 50;
	private static int length = 6;
	
	/**
	 * Supplies a fixed answer to the audio builder so the spoken digits match the digits drawn in
	 * the image.
	 */
	public class SetTextProducer implements TextProducer {
		
		private final String srcStr;

		public SetTextProducer(String answer) {
			srcStr = answer;
		}

		@Override
		public String getText() {
			return srcStr;
		}
	}
	
	@RequestMapping("/captcha_image.do")
	public void getCaptCha(HttpServletRequest request, HttpServletResponse response) throws IOException {
		int setWidth = width;
		int setHeight = height;
		int setLength = length;
		
		// A non-numeric width or height makes parseInt throw NumberFormatException.
		if (request.getParameter("width") != null) {
			setWidth = Integer.parseInt(request.getParameter("width"));
		}
		if (request.getParameter("height") != null) {
			setHeight = Integer.parseInt(request.getParameter("height"));
		}
		if (request.getParameter("length") != null) {
			// The length parameter can only raise the digit count above six: length 4 gives 6
			// digits, and length 8 gives 8.
			setLength = Math.max(length, Integer.parseInt(request.getParameter("length")));
		}
		//DefaultWordRenderer 객체 생성자의 매개변수로 폰트와 글자색을 지정
		List<Font> fontList = new ArrayList<Font>();
		fontList.add(new Font("", Font.ITALIC, 40));
		fontList.add(new Font("Courier", Font.ITALIC, 40));
		fontList.add(new Font("", Font.PLAIN, 40));
		List<Color> colorList = new ArrayList<Color>();
		colorList.add(Color.black);
		//캡챠 사이즈 설정
		Captcha captcha = new Captcha.Builder(setWidth, setHeight)
				//폰트 색상 지정, 랜덤한 숫자 생성
				.addText(new NumbersAnswerProducer(setLength), new DefaultWordRenderer(colorList, fontList))
				//왜곡 모양 지정
				.gimp(new BlockGimpyRenderer())
				//왜곡 작업
				.gimp()
				//라인 추가
				.addNoise()
				//외곽선 추가
				.addBorder()
				//배경 추가
				.addBackground(new GradiatedBackgroundProducer())
						.build();

		// 생성된 captcha의 값을 세션에 설정
		request.getSession().setAttribute("simpleCaptcha", captcha);
		
		//캡챠 이미지 화면에 뿌리기
		CaptchaServletUtil.writeImage(response, captcha.getImage());
	}
	
	@RequestMapping("/captcha_sound.do")
	public void getAudioCaptCha(HttpServletRequest request, HttpServletResponse response) throws IOException {
		HttpSession session = request.getSession();
		Captcha captcha = (Captcha)session.getAttribute("simpleCaptcha");
		// With no prior image request there is no answer to speak, so the client gets a 404.
		if(captcha == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		//세션의 캡챠를 가져와서 답을 얻어냄
		String getAnswer = captcha.getAnswer();
		AudioCaptcha audiocaptcha = new AudioCaptcha.Builder()
				//사전에 얻어온 생성된 답을 AnswerProducer를 생성해서 추가
				.addAnswer(new SetTextProducer(getAnswer))
				.build();
		
		// Each call builds new audio for the stored answer without changing the session, so the
		// audio can be requested again.
		CaptchaServletUtil.writeAudio(response, audiocaptcha.getChallenge());
	}
	
	@ResponseBody
	@RequestMapping("/captcha_check.do")
	public Map getCheckCaptCha(HttpServletRequest request, HttpServletResponse response) throws IOException {
		HttpSession session = request.getSession();
		Captcha captcha = (Captcha)session.getAttribute("simpleCaptcha");
		//세션의 캡챠를 가져와서 답을 얻어냄
		String getAnswer = captcha == null ? null : captcha.getAnswer();
		//전달된 captcha text 가져와서 getAnswer와 비교함.

		String requestCaptcha = request.getParameter("val");
		Map rst = new HashMap();
			
		// A missing captcha or a missing val both count as wrong, and equals compares the whole
		// string case-sensitively.
		boolean right = getAnswer != null && getAnswer.equals(requestCaptcha);
		rst.put("rst", right ? "Y" : "N");
		//틀리면 캡챠를 버린다 (새 이미지로 다시)
		if(!right) session.removeAttribute("simpleCaptcha");
		
		return rst;
	}
}
