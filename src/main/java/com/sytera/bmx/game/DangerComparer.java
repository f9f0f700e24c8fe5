/*
 * A comparator that orders collectables by ascending x, returning 0 for equal x, so sorting puts
 * them left to right.
 */
package com.sytera.bmx.game;

import java.util.Comparator;

public class DangerComparer implements Comparator<Collectable>{

	@Override
	public int compare(Collectable s1, Collectable s2) {
    	if(s1.x > s2.x){
    		return 1;
    	}else if(s1.x < s2.x){
    		return -1;
    	}else{
    		return 0;
    	}
	}

}
