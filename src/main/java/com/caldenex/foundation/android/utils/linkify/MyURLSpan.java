/*
 * A URL span whose click behaviour depends on the Linkify type flag it was built with. For phone
 * numbers, the constructor registers two labelled actions (dial, send SMS) in an
 * ItemActionFactory. onClick then shows a chooser dialog, and the chosen index runs the matching
 * action. Web URLs open a browser intent. Email addresses open a send-email intent with "mailto:"
 * removed. Other type flags do nothing on click, and every intent is started with the context
 * passed to the constructor.
 */
package com.caldenex.foundation.android.utils.linkify;

import android.content.Context;
import android.content.DialogInterface;
import android.text.style.URLSpan;
import android.view.View;

import com.caldenex.foundation.android.core.lang.Closure;
import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.ui.DialogFactory;
import com.caldenex.foundation.android.ui.IntentFactory;

import java.util.ArrayList;
import java.util.List;

public class MyURLSpan extends URLSpan{
	private Context context;
    private int linkType;
    /**
     * Keeps labels and actions in insertion order, so the dialog's item index maps straight to a
     * list position.
     */
    private ItemActionFactory actionFactory;
    
    public MyURLSpan(Context context,final String url,int linkType) {
        super(url);
        this.linkType = linkType;
        actionFactory = new ItemActionFactory();
        this.context = context;
        
        if(this.linkType == Linkify.PHONE_NUMBERS){
        	// Linkify builds phone URLs with a "tel:" prefix; String.replace removes every
        	// occurrence, not only the leading one.
        	final String phoneNumber = url.replace("tel:", "");
        	actionFactory
        	.addItemAction("拨号", new Closure<Void>() {
				@Override
				public void execute(Void toExecute) {
					context.startActivity(IntentFactory.createDialIntent(phoneNumber));
				}
        	})
        	.addItemAction("发短信", new Closure<Void>() {
				@Override
				public void execute(Void toExecute) {
					context.startActivity(IntentFactory.createSendSMSIntent(phoneNumber, ""));
				}
        	});
        }else if(this.linkType == Linkify.EMAIL_ADDRESSES){
        	actionFactory
        	.addItemAction("发邮件", new Closure<Void>() {
				@Override
				public void execute(Void toExecute) {
					String email = StringUtils.replace(url, "mailto:", "");
					context.startActivity(IntentFactory.createSendEmailIntent(new String[]{email}, ""));
				}
        	});
        }
    }

    @Override
    public void onClick(View widget) {
    	String url = getURL();
    	if(this.linkType == Linkify.PHONE_NUMBERS){
			// The dialog title is the number without its prefix, and its items come from getItems
			// in registration order.
			DialogFactory.createChooseDialog(context, url.replace("tel:", ""), actionFactory.getItems(), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Here "which" is the tapped row index, so it matches the action added at that
					// position.
					actionFactory.onClick(which);
				}
			}).show();
    	}else if(this.linkType == Linkify.WEB_URLS){
    		context.startActivity(IntentFactory.createWebBrowserIntent(url));
    	}else if(this.linkType == Linkify.EMAIL_ADDRESSES){
			// The email is taken from the span URL at click time and sent as the only recipient.
			String email = StringUtils.replace(url, "mailto:", "");
			context.startActivity(IntentFactory.createSendEmailIntent(new String[]{email}, ""));
    	}
    }
    /**
     * Declared as an inner class, so each instance belongs to one span.
     */
    public class ItemActionFactory{
    	List<ItemAction> actions=new ArrayList<ItemAction>();
    	public ItemActionFactory addItemAction(String  item,Closure<Void> closure){
    		actions.add(new ItemAction(item, closure));
    		return this;
    	}
    	public String[] getItems(){
    		List<String> items=new ArrayList<String>();
    		for(ItemAction action:actions){
    			items.add(action.item);
    		}
    		return items.toArray(new String[items.size()]);
    	}
    	/**
    	 * Throws IndexOutOfBoundsException for an index outside the added actions, and passes null
    	 * because closures take Void.
    	 */
    	public void onClick(int which){
    		ItemAction action=actions.get(which);
    		action.closure.execute(null);
    	}
    	class ItemAction{
    		public String item;
    		public Closure<Void> closure;
    		private ItemAction(String item,Closure<Void> closure){
    			this.item=item;
    			this.closure=closure;
    		}
    	}
    }
}
