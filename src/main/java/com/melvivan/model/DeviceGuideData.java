package com.melvivan.model;

import java.util.List;

/**
 * The server's guide for a device: the addresses of its guide pictures, in order.
 */
public class DeviceGuideData {

    public List<String> guide;
}
