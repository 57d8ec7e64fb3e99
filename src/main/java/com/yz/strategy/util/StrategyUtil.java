/*
 * Looks up one configuration by name in the list returned by CommonConfigListService.getCache. It
 * compares names ignoring case and returns null when there is no list, the list is empty or no
 * name matches.
 */
package com.yz.strategy.util;

import android.content.Context;

import com.yz.protobuf.CommonConfigListProto;
import com.yz.protobuf.CommonConfigProto;
import com.yz.strategy.rest.CommonConfigListService;

import java.util.List;

public class StrategyUtil {
	
	public static CommonConfigProto.CommonConfig getConfigByName(Context context, String configName) {
		// A new service is built on each call, so every lookup reflects whatever getCache returns
		// at that moment.
		CommonConfigListService service = new CommonConfigListService(context);
		CommonConfigListProto.CommonConfigList list = service.getCache();
		if (list != null) {
			List<CommonConfigProto.CommonConfig> configs = list.getCommonConfigList();
			if (configs != null && configs.size() > 0) {
				for (CommonConfigProto.CommonConfig c : configs) {
					// When several entries share a name, the first one in list order is returned.
					if (c.getConfigName().equalsIgnoreCase(configName)) {
						return c;
					}
				}
			}
		}
		return null;
	}

}
