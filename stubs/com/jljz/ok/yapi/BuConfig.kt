// Stand-in for com.jljz.ok.yapi.BuConfig: the config handed to XokUtils.setConfig. An enabled config
// applied while one is already in force switches to the other base URL (see XokUtils).
package com.jljz.ok.yapi

class BuConfig(val enabled: Boolean)
