/*
 * Parses a fixed XML string of user records into Person objects when the screen starts, and logs
 * each parse step. initData turns the string into a UTF-8 byte stream and hands it to getPersons.
 * getPersons walks the pull-parser events and builds a list. Parse failures are caught in initData
 * and only printed. The network-callback methods for this screen are empty or just log.
 */
package gxs.com.cn.shop.shop;

import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import com.ugiant.AbActivity;
import com.ugiant.util.AbLogUtil;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.entity.Person;
import gxs.com.cn.shop.mvcutil.BaseController;
import gxs.com.cn.shop.mvcutil.IResultView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PaySuccessActivity extends AbActivity implements IResultView {
	private BaseController controller;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		initViews();
		initData();
		setListeners();
	}
	@Override
	public void initViews() {
		controller = new BaseController(this);
	}

	@Override
	public void initData() {
		String str="<?xml version=\"1.0\" encoding=\"UTF-8\"?><users><user id=\"0\"><name>Alexia</name> <age>23</age><sex>Female</sex></user><user id=\"1\"><name>Edward</name><age>24</age><sex>Male</sex></user><user id=\"2\"><name>Nora</name><age>23</age><sex>Female</sex></user></users>";
		
		Xml.newPullParser(); 
		try {
			// Both the UTF-8 encoding error and any parse error are caught here and printed, so a
			// malformed string never stops the activity from starting.
			InputStream inputStream=new ByteArrayInputStream(str.getBytes("utf-8"));
			try {
				getPersons(inputStream);
			} catch (Exception e) {
				e.printStackTrace();
			}  
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Creates the list at START_DOCUMENT and a new Person at each "user" start tag, with the id
	 * taken from that tag's first attribute. The person's fields are filled from its name, age and
	 * sex children, and the person is added at the "user" end tag. name, age and sex must sit
	 * inside a user element, because person is only non-null there. A non-numeric id or age makes
	 * new Integer throw, and getPersons passes that exception on to its caller.
	 */
	public static List<Person> getPersons(InputStream xml) throws Exception{		
		List<Person> persons = null;
		//users是person的集合
		Person person = null;
		//产生pull解析器对象
		XmlPullParser pullParser = Xml.newPullParser();
		//初始化解析器，要解析的输入流，要解析的xml文件的编码格式
		pullParser.setInput(xml,"UTF-8");
		//获取事件类型
		int eventType = pullParser.getEventType();
		//持续解析直到文档结束
		int i=1;
		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				AbLogUtil.i("test", "XmlPullParser.START_DOCUMENT="+XmlPullParser.START_DOCUMENT);
				//开始解析文档
				//实例化集合对象
				persons = new ArrayList<Person>();
				break;
			case XmlPullParser.START_TAG:
				AbLogUtil.i("test", "XmlPullParser.START_TAG="+XmlPullParser.START_TAG);
				if("users".equals(pullParser.getName()))
				{
					AbLogUtil.i("test", "users="+i);
				}
				if("user".equals(pullParser.getName()))
				{
					AbLogUtil.i("test", "i= "+i);
					//通过属性得到id的值
					int id = new Integer(pullParser.getAttributeValue(0));
					//实例化集合中存储的对象
					person= new Person();
					AbLogUtil.i("test", "new person= "+i);
					person.setId(id);
					AbLogUtil.i("test", "person= "+i+"setId="+id);
				}
				if("name".equals(pullParser.getName())){
					//获取节点文本的内容（下一个节点文本）
					String name = pullParser.nextText();
					person.setName(name);
					AbLogUtil.i("test", "person= "+i+"setName="+name);
				}
				if("age".equals(pullParser.getName())){
					int age = new Integer(pullParser.nextText());
					person.setAge(age);
					AbLogUtil.i("test", "person= "+i+"setAge="+age);
				}
				if("sex".equals(pullParser.getName())){
					String sex = pullParser.nextText();
					person.setSex(sex);
					AbLogUtil.i("test", "person= "+i+"setSex="+sex);
				}
				
				break;
			case XmlPullParser.END_TAG:
				// i only feeds the log lines; it grows by one for each end-tag event the switch
				// sees.
				i++;
				AbLogUtil.i("test", "XmlPullParser.END_TAG="+XmlPullParser.END_TAG);
				if("user".equals(pullParser.getName()))
				{
					//添加集合
					persons.add(person);
					person = null;
				}
				if("users".equals(pullParser.getName()))
				{
					AbLogUtil.i("test", "users="+i);
				}
				if("name".equals(pullParser.getName())){
					AbLogUtil.i("test", "name="+i);
				}
				if("age".equals(pullParser.getName())){
					AbLogUtil.i("test", "age="+i);
				}
				if("sex".equals(pullParser.getName())){
					AbLogUtil.i("test", "sex="+i);
				}
				break;

			}
			//让解析器指向下一个元素
			eventType = pullParser.next();
			
		}
		//打印日志
		AbLogUtil.i("test", "XmlPullParser.END_DOCUMENT="+XmlPullParser.END_DOCUMENT);
		// persons is only created at START_DOCUMENT, and this line depends on that event having
		// been seen.
		System.out.println(persons.toString());
		return persons;	}

	@Override
	public void setListeners() {

	}

	@Override
	public void showLoadView(String url) {

	}

	@Override
	public void showResultView(String url, String msg) {
		
	}

	@Override
	public void showErrorView(String url, String msg) {

	}


	@Override
	public void showProgressView(String url, int progress) {
		Log.i("PaySuccessActivity", "progress="+progress);
	}

}
