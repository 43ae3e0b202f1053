package com.cyratro.sdk.core.data

import org.json.JSONArray

/** The decorators (close and border pages) of a banner reply. */
class DecoratorList(val array: JSONArray?)
