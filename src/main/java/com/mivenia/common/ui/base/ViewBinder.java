/*
 * Each binder stores itself as its view's tag when built; subclasses refresh the view through
 * update.
 */
package com.mivenia.common.ui.base;

import android.view.View;

   /**
    * View绑定器
    * 
   */
public abstract  class ViewBinder{
	   public ViewBinder(View view) {
	            view.setTag(this);
	        }

	   public abstract void update(Object data);
	    }
