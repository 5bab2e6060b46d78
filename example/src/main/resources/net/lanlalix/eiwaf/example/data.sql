CREATE TABLE EXAMPLE_ITEM (ID INT PRIMARY KEY, NAME VARCHAR(100));
INSERT INTO EXAMPLE_ITEM SELECT X, 'Item ' || X FROM SYSTEM_RANGE(1, 95);

INSERT INTO EIWAF_CODE VALUES ('SIZE', 'en', NULL, 'Sizes', 'size', 'All sizes');
INSERT INTO EIWAF_CODE VALUES ('S', 'en', 'SIZE', '1', 'small', 'Small');
INSERT INTO EIWAF_CODE VALUES ('M', 'en', 'SIZE', '2', 'medium', 'Medium');
INSERT INTO EIWAF_CODE VALUES ('L', 'en', 'SIZE', '3', 'large', 'Large');
INSERT INTO EIWAF_MESSAGE VALUES ('example.db', 'en', 'This message comes from the database');
INSERT INTO EIWAF_PROPERTIES VALUES ('site.visitors', '1,024');
INSERT INTO EIWAF_REQUEST_DATA VALUES ('/main.do', 'en', 'example', 'Main page (from the database)', 'page');
