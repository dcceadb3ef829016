package com.tordatra.etisalat.shopping.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Combines several adapters into one list, each section preceded by a header row.
 */
public class SectionedListAdapter extends BaseAdapter {

    public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
    public final ArrayAdapter<String> headerAdapter;
    
    public static final int TYPE_HEADER = 0;
    
    public SectionedListAdapter(Context context)
    {
    	headerAdapter = new ArrayAdapter<String>(context, R.layout.list_header);
    }
	
    public void addSection(String section, Adapter adapter) {
        this.headerAdapter.add(section);
      this.sections.put(section, adapter);
    }
    
    public boolean supportsHeaders() { return false; }

    public int getCount() {
      int total = 0;
      for (Adapter adapter : this.sections.values()) {
          total += adapter.getCount() + 1;
      }
      return total;
    }
    
    public Object getItem(int position) {
        for (Object section : this.sections.keySet()) {
          Adapter adapter = sections.get(section);
          int size = adapter.getCount() + 1;

          if (position == 0) return section;
          if (position < size) return adapter.getItem(position - 1);

          // otherwise jump into the next section
          position -= size;
        }
        return null;
      }
    
    public long getItemId(int position) {
        return position;
    }

	public int getItemViewType(int position) {
		  int type = 1;
		  
		  for (Object section : this.sections.keySet()) {
				  Adapter adapter = sections.get(section);
				  int size = adapter.getCount() + 1;
				  
				  if (position == 0) return TYPE_HEADER;
				  if (position < size) return type + adapter.getItemViewType(position - 1);

				  // otherwise jump into the next section
				  position -= size;
				  type += adapter.getViewTypeCount();
			  }
			  return -1;
	}

    public View getView(int position, View convertView, ViewGroup parent) {
      int viewtype = 0;
      
      for (Object section : this.sections.keySet()) {
        Adapter adapter = sections.get(section);
        int size = adapter.getCount() + 1;

        if (position == 0) 
        	return headerAdapter.getView(viewtype, convertView, parent);
        if (position < size){
        	return adapter.getView(position - 1, convertView, parent);
        }

        // otherwise jump into the next section
        position -= size;
        viewtype += 1;
      }
      return null;
    }

    public int getViewTypeCount() {
      int total = 1;
      for (Adapter adapter : this.sections.values())
        total += adapter.getViewTypeCount();
      return total;
    }
    
    
    @Override
    public boolean isEnabled(int position) {
        return (getItemViewType(position) != TYPE_HEADER);
    }

}
