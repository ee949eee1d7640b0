/*
 * Base for MyBatis DAOs: the setter receives the bean named sqlSession, a SqlSessionFactory, and
 * hands it to EgovAbstractMapper for every subclass.
 */
package com.mc.web.service;

import egovframework.rte.psl.dataaccess.EgovAbstractMapper;

import javax.annotation.Resource;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * sqlSession을 주입받는 DAO 기본 클래스
 */
public abstract class CmsAbstractDAO extends EgovAbstractMapper {
	@Resource(name="sqlSession")
	public void setSuperSqlMapClient(SqlSessionFactory sqlSession){
		super.setSqlSessionFactory(sqlSession);
	}    
}
