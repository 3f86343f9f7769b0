/*
 * Shows a letter-indexed picker of contacts handed over in intent extras and lets the user invite
 * the picked ones by SMS. onCreate runs initData before initViews because the adapter is built
 * from the contacts, sections and section start positions that initData fills. loadContacts merges
 * extras that share a name, and initData drops nameless entries, groups names by first letter and
 * sorts. The listener classes read and change package-visible fields such as checkedContacts,
 * positionIndex and adapter. Inviting posts the checked contacts as JSON and opens the SMS
 * composer addressed to all their numbers.
 */
package com.velvinor.readgroup.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.thememgr.ThemeManager;

import com.velvinor.bookcity.BookNameUtil;
import com.velvinor.contactview.BladeView;
import com.velvinor.contactview.PinnedHeaderListView;
import com.miverel.sunshinereader.logo.BookApiParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 联系人
 */
public class ContactActivity extends IydBaseActivity{

	PinnedHeaderListView  listView;
	ContactAdapter adapter;
	UserRequest requestService;
	private String smsBody;
	/**
	 * Order of letters the side bar can report; findPreviousSection walks it backwards.
	 */
	String[]indexLetters={"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	/**
	 * Contact objects, sorted, backing both the adapter and ItemClickListener's position lookups.
	 */
	List contacts;
    List checkedContacts;
    String inviteParam;
    private List sections;
    /**
     * Maps a section letter to the list of names in it; only the list sizes are used, to compute
     * section starts.
     */
    private Map sectionMap;
    private List sectionPositions;
    /**
     * Maps a section letter to the list position of its first row, used for side-bar jumps.
     */
    Map positionIndex;
    private FrameLayout inviteFrame;
    private TextView titleView;
    private RelativeLayout titleBar;
    private LinearLayout bottomBar;
    private View divider;
    private BladeView letterBar;
    private Handler handler=new ContactHandler(this);
    /**
     * Scans from Z down to A for the nearest letter before sec that has a section. Index 0, '#',
     * is never examined, so null is returned when no letter section comes before sec. Example: sec
     * D with sections A and C gives C.
     */
    String findPreviousSection(String sec) {
		String lastSec = null;
		for (int i = indexLetters.length - 1; i > 0; i--) {
			if (indexLetters[i].compareTo(sec) < 0) {
				if (positionIndex.get(indexLetters[i]) != null) {
					lastSec = indexLetters[i];
					break;
				}
			}
		}
		return lastSec;
	}
    private void initData(){
    	requestService=new UserRequest(this, handler);
    	inviteParam=BookApiParams.buildQueryString(this, "");
    	loadContacts();
    	checkedContacts=new ArrayList();
    	sections=new ArrayList();
    	sectionMap=new HashMap();
    	sectionPositions=new ArrayList();
    	positionIndex=new HashMap();
    	String contactName;
        String pinyinName;
        // Entries with empty names are removed, and i-- makes the loop revisit the index that the
        // next entry shifted into.
        for (int i=0; i<contacts.size();i++) {
            contactName = ((Contact)contacts.get(i)).getContact();
            if (TextUtils.isEmpty(contactName)) {
                contacts.remove(i--);
                continue;
            }
            // The section key is the uppercased first character of the pinyin name; anything other
            // than a Latin letter goes to the '#' section.
            pinyinName = BookNameUtil.getPinyinName(contactName).substring(0, 1).toUpperCase();
    	    if(pinyinName.matches("^[a-zA-Z].*$")){
                if(sections.contains(pinyinName)){
                    ((List)sectionMap.get(pinyinName)).add(contactName);
                }else{
        	        sections.add(pinyinName);
        	        List tempList=new ArrayList();
        	        tempList.add(contactName);
        	        sectionMap.put(pinyinName, tempList);
                }
            }else{
        		if(sections.contains("#")){ 
        			((List)sectionMap.get("#")).add(contactName);
        		}else{
    			    sections.add("#");
    			    List tempList=new ArrayList();
    			    tempList.add(contactName);
    			    sectionMap.put("#", tempList);
        		}
            }
        }
    	// '#' sorts before every uppercase letter, so it becomes the first section when present.
    	Collections.sort(sections);
    	Collections.sort(contacts);
    	// Each section starts at the running total of earlier section sizes. Example: sections #,
    	// A and C with 2, 3 and 1 names start at 0, 2 and 5.
    	int sum = 0;
        for (int i=0;i<sections.size() ;i++) {
        	positionIndex.put((String)sections.get(i), sum);
        	sectionPositions.add(sum);
            sum+=((List)sectionMap.get(sections.get(i))).size();
        }
    }
    /**
     * Opens the SMS app with the message from the 'sms' extra, addressed to every number of the
     * checked contacts through a comma-separated smsto: URI.
     */
    void sendSms(List selectedList) {
    	String selectNumbers = joinPhones();
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+selectNumbers));
        smsIntent .putExtra("sms_body",smsBody);
        startActivity(smsIntent);
    }
    /**
     * Wraps the JSON text as the single 'messages' form field of the invite request.
     */
    final List buildParams(String messages) {
        List params=new ArrayList();
        params.add(new BasicNameValuePair("messages", messages));
        return params;
    }
    private void initViews(){
    	listView=(PinnedHeaderListView)findViewById(R.id.shuqun_contact);
		titleBar=(RelativeLayout)findViewById(R.id.title_bar);
		inviteFrame=(FrameLayout)findViewById(R.id.title_send_wo_friend);
		titleView=(TextView)findViewById(R.id.title);
		bottomBar=(LinearLayout)findViewById(R.id.bottom_bar);
		divider=findViewById(R.id.bottom_lin);
		letterBar=(BladeView)findViewById(R.id.mLetterBar);
		titleBar.setBackgroundDrawable(ThemeManager.loadDrawable("title_bg.png"));
		bottomBar.setBackgroundDrawable(ThemeManager.loadDrawable("bottom_bg.png"));
		inviteFrame.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("aaa.png"), ThemeManager.loadDrawable("aaa.png")));
		divider.setBackgroundDrawable(ThemeManager.loadDrawable("menu_line.png"));
		letterBar.setShowHint(true);
		letterBar.setLetterListener(new LetterSelectListener(this));
		// With no contacts the adapter is not created, so the list stays empty.
		if (contacts != null && contacts.size() > 0) {
		    adapter=new ContactAdapter(this, contacts,sections,sectionPositions);
		    listView.setAdapter(adapter);
			listView.setOnScrollListener(adapter);
			listView.setPinnedHeader(LayoutInflater.from(this).inflate(R.layout.tag_list_item, listView, false));
		}
		FrameLayout lay=(FrameLayout)findViewById(R.id.title_back);
		lay.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("aaa.png"), ThemeManager.loadDrawable("aaa.png")));
		lay.setOnClickListener(new CloseClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
		inviteFrame.setOnClickListener(new InviteClickListener(this));
    }
   /**
    * Expects the launching intent to carry extras: the 'sms' key holds the message text and every
    * other key holds a Contact. Contacts that share a name merge into the first one seen, which
    * collects all their numbers in phones. The map's iteration order is arbitrary, so initData
    * sorts afterwards.
    */
   private void loadContacts(){
	   Intent intent=getIntent();
	   contacts=new ArrayList();
	   Map map=new HashMap();
   	   Bundle b=intent.getExtras();
   	   for (final String key : b.keySet()) {
   	        if(key.equals("sms")){
   	        	smsBody=b.getString("sms");
   	        	continue;
   	        }
	   		Contact contact=(Contact)b.get(key);
	   		if(contact!=null){
	   			if(map.get(contact.getContact())==null){
	   				map.put(contact.getContact(), contact);
	   			}else{
	   				// The second entry for a name starts the list with both numbers; later entries
	   				// are appended.
	   				if(((Contact)map.get(contact.getContact())).getPhones()==null){
	   					List list=new ArrayList();
	   					list.add(((Contact)map.get(contact.getContact())).getPhone());
	   					list.add(contact.getPhone());
	   					((Contact)map.get(contact.getContact())).setPhones(list);
	   				}else{
	   					((Contact)map.get(contact.getContact())).getPhones().add(contact.getPhone());
	   				}
	   			}
	   		}
	    }
   	   for(Map.Entry entry : (Set<Map.Entry>) map.entrySet()){
	       contacts.add(entry.getValue());
	    }
   	}
   /**
    * Example: one checked contact with phones 111 and 222 and another with phone 333 give
    * 111,222,333. Empty numbers are skipped and the trailing comma is dropped, leaving an empty
    * string when nothing remains.
    */
   private String joinPhones() {
		StringBuffer phones = new StringBuffer();
		for (Object temp : checkedContacts) {
			if (((Contact) temp).getPhones() != null) {
				for (Object tempStr : ((Contact) temp).getPhones()) {
					if (!TextUtils.isEmpty((String) tempStr)) {
						phones.append((String) tempStr + ",");
					}
				}
			} else {
				if (!TextUtils.isEmpty(((Contact) temp).getPhone())) {
					phones.append(((Contact) temp).getPhone() + ",");
				}
			}
		}
		if (phones.length() > 0) {
			phones.deleteCharAt(phones.length() - 1);
		}
		return phones.toString();
	}
   /**
    * Serialises each non-null checked contact with Gson into a JSON array, so two contacts give
    * [{...},{...}], and deleteCharAt drops the last comma. InviteClickListener calls this only
    * when the selection is non-empty.
    */
   final String buildJsonContacts() {
		StringBuffer messages = new StringBuffer();
    	messages.append("[");
    	for(Object temp : checkedContacts){
    		if(temp!=null){
    			messages.append(JsonUtils.toJson(temp)+",");
    		}
    	}
    	messages.deleteCharAt(messages.length()-1);
    	messages.append("]");
    	return messages.toString();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		initData();
		initViews();
	    
	   
	}

}
