/*
 * Checks how DIPUtil splits a device instance path into vendor id, product id and serial number
 * for the USB, PCI, storage, IDE and SCSI forms, and that it returns an empty string, never null,
 * when a part cannot be found.
 */
package com.me.smp.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DIPUtilTest {

    @Test
    void readsVendorProductAndSerialFromUsbPath() {
        String path = "USB\\VID_0781&PID_5567\\4C530001230906109543";
        // In the USB form the four characters after VID_ and PID_ give vendor and product, and the
        // last path segment is the serial.
        assertEquals("0781", DIPUtil.convertDIPtoVendorID(path));
        assertEquals("5567", DIPUtil.convertDIPtoProductID(path));
        assertEquals("4C530001230906109543", DIPUtil.convertDIPtoSerialNo(path));
    }

    @Test
    void readsPciAndStorageForms() {
        String pci = "pci\\ven_8086&dev_a2af&subsys_86941043&rev_00\\3&11583659&0&A0";
        assertEquals("8086", DIPUtil.convertDIPtoVendorID(pci));
        // The PCI product id comes back upper-cased, and the serial is the second &-separated
        // field of the last segment.
        assertEquals("A2AF", DIPUtil.convertDIPtoProductID(pci));
        assertEquals("11583659", DIPUtil.convertDIPtoSerialNo(pci));
        String disk = "USBSTOR\\DISK&VEN_SANDISK&PROD_1234&REV_1.00\\AA01&0";
        // VEN_ followed by a name gives an empty vendor, while PROD_ gives the product and the
        // serial is the last segment up to its first &.
        assertEquals("", DIPUtil.convertDIPtoVendorID(disk));
        assertEquals("1234", DIPUtil.convertDIPtoProductID(disk));
        assertEquals("AA01", DIPUtil.convertDIPtoSerialNo(disk));
        // For IDE and SCSI paths the four characters before the underscore are read as the vendor
        // id.
        assertEquals("ABCD", DIPUtil.convertDIPtoVendorID("IDE\\CDROMABCD_1"));
        assertEquals("00FF", DIPUtil.convertDIPtoVendorID("SCSI\\DISK00FF_X"));
    }

    @Test
    void givesEmptyWhenNothingMatches() {
        assertEquals("", DIPUtil.convertDIPtoVendorID("ROOT\\SYSTEM\\0000"));
        // A PID_ with fewer than four characters empties both the vendor and the product id.
        assertEquals("", DIPUtil.convertDIPtoVendorID("USB\\VID_0000&PID_12"));
        assertEquals("", DIPUtil.convertDIPtoProductID("USB\\VID_0000&PID_12"));
        assertEquals("", DIPUtil.convertDIPtoSerialNo("A\\B&C"));
        // A null path gives an empty serial instead of an exception.
        assertEquals("", DIPUtil.convertDIPtoSerialNo(null));
    }
}
