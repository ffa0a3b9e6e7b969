package com.nd.smartcan.core;

public final class R {
	
	private R(){
		
	}
}
