package com.mc.web.service;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.springframework.cache.interceptor.KeyGenerator;
import org.springframework.cache.interceptor.SimpleKey;

/**
 * 파라미터 전체를 키로 쓴다. Map 은 호출 뒤에 바뀌어도 키가 변하지 않도록 복사한다.
 */
public class CmsKeyGenerator implements KeyGenerator {
	
	@Override
	public Object generate(Object target, Method method, Object... params) {
		Object[] key = new Object[params.length];
		for(int i=0; i<params.length; i++) {
			// Copies are taken at call time, so a caller changing its map later cannot alter a
			// stored key.
			key[i] = params[i] instanceof Map ? new HashMap<Object, Object>((Map<?, ?>) params[i]) : params[i];
		}
		// SimpleKey compares elementwise, so two maps with equal contents hit the same entry.
		return new SimpleKey(key);
	}
}
