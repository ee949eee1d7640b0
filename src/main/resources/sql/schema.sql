CREATE TABLE IF NOT EXISTS cms_menu (
	cms_menu_seq INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	site_id VARCHAR(20) NOT NULL,
	parent_seq INT NULL,
	order_seq INT NOT NULL DEFAULT 0,
	title VARCHAR(200) NOT NULL,
	menu_type VARCHAR(20) NULL,
	menu_url VARCHAR(500) NULL,
	blank_yn CHAR(1) NOT NULL DEFAULT 'N',
	top_yn CHAR(1) NOT NULL DEFAULT 'N',
	del_yn CHAR(1) NOT NULL DEFAULT 'N',
	use_yn CHAR(1) NOT NULL DEFAULT 'Y',
	child_type VARCHAR(20) NULL,
	head_html TEXT NULL,
	page_navi VARCHAR(500) NULL
);

CREATE TABLE IF NOT EXISTS cms_admin_group_menu (
	group_seq VARCHAR(20) NOT NULL,
	cms_menu_seq INT NOT NULL,
	PRIMARY KEY (group_seq, cms_menu_seq)
);

CREATE TABLE IF NOT EXISTS cms_ipcheck (
	ip VARCHAR(50) NOT NULL PRIMARY KEY
);
INSERT IGNORE INTO cms_ipcheck (ip) VALUES ('127.0.0.1'), ('0:0:0:0:0:0:0:1');

CREATE TABLE IF NOT EXISTS cms_menu_filter (
	site_id VARCHAR(20) NOT NULL,
	cms_menu_seq INT NOT NULL,
	jumin_yn CHAR(1) NOT NULL DEFAULT 'N',
	email_yn CHAR(1) NOT NULL DEFAULT 'N',
	busino_yn CHAR(1) NOT NULL DEFAULT 'N',
	bubino_yn CHAR(1) NOT NULL DEFAULT 'N',
	tel_yn CHAR(1) NOT NULL DEFAULT 'N',
	cell_yn CHAR(1) NOT NULL DEFAULT 'N',
	card_yn CHAR(1) NOT NULL DEFAULT 'N',
	forbidden_word TEXT NULL,
	PRIMARY KEY (site_id, cms_menu_seq)
);

CREATE TABLE IF NOT EXISTS cms_tracking (
	tracking_seq BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	site_id VARCHAR(20) NOT NULL,
	ip VARCHAR(50) NULL,
	url VARCHAR(1000) NULL,
	reg_date DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS cms_member (
	member_id VARCHAR(50) NOT NULL PRIMARY KEY,
	member_nm VARCHAR(100) NULL,
	last_login DATETIME NULL,
	dormancy_yn CHAR(1) NOT NULL DEFAULT 'N'
);

CREATE TABLE IF NOT EXISTS cms_admin (
	member_id VARCHAR(50) NOT NULL PRIMARY KEY,
	member_nm VARCHAR(100) NULL,
	group_seq VARCHAR(20) NULL,
	last_login DATETIME NULL,
	dormancy_yn CHAR(1) NOT NULL DEFAULT 'N'
);

CREATE TABLE IF NOT EXISTS cms_attach (
	uuid VARCHAR(100) NOT NULL PRIMARY KEY,
	parent_seq VARCHAR(50) NOT NULL,
	yyyy CHAR(4) NOT NULL,
	mm CHAR(2) NOT NULL,
	attach_nm VARCHAR(300) NOT NULL,
	download_cnt INT NOT NULL DEFAULT 0
);
