package com.mc.web.common;

import com.mc.web.MCMap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Excel export over POI HSSF. Each row of columnListArray describes one column: [0] field, [1]
 * source, [2] header label, [3] code conversion, [4] image column and path, [5] cell width. Images
 * are placed through drawImage and loadPicture.
 */
public interface POIExcelDownloadService {

	/**
	 * POI를 이용한 엑셀 다운로드
	 * @param OutputStream os				 : outputStream
	 * @param List<MCMap> dataList			 : 저장할 데이터
	 * @param String fileName				 : 파일명
	 * @param String[][] columnListArray	 : 필드
				columnListArray[0][0] - 필드명
				columnListArray[0][1] - 표시원본
				columnListArray[0][2] - 표시될 이름
				columnListArray[0][3] - 변환구분(g_code 값 입력) (:true, hidden처리할 경우 해당 배열 설정 불필요)
				columnListArray[0][4] - 이미지경로(p_code 값 입력) 1> 이미지컬럼명, 2> 이미지경로  (:true, 이미지 저장경로, 테이블컬럼명 동일해야 함)
				columnListArray[0][5] - 셀 넓이
	 * @throws Exception
	 */
	public void excelDownload(OutputStream os, List<MCMap> dataList, String fileName, String[][] columnListArray) throws Exception;
	 
	/**
	 * 이미지그리기
	 * @param HSSFSheet worksheet	 : POI Sheet
	 * @param HSSFWorkbook workbook	 : POI Workbook
	 * @param int rowNum			 : 그려질 로우
	 * @param String uploadImgPath	 : 이미지경로
	 * @throws IOException
	 */
    public void drawImage(HSSFSheet worksheet, HSSFWorkbook workbook, int rowNum, String uploadImgPath) throws IOException;
  	
    /**
	 * 이미지 불러오기
	 * @param String filename		 : 파일명
	 * @param HSSFWorkbook workbook	 : POI Workbook
	 * @return Integer pictureIdx	 : 이미지 번호
	 * @throws IOException
	 */
    public int loadPicture(String filename, HSSFWorkbook workbook) throws IOException;
}
