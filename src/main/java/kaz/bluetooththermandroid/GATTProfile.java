/*
 * Gathers the fixed UUIDs used to address GATT services, characteristics and descriptors, plus a
 * small holder that pairs a service and characteristic with a descriptor byte payload. Each nested
 * class parses its constants once when it is initialised, so a malformed string would make
 * UUID.fromString throw at that point. Values of the form 0000xxxx-0000-1000-8000-00805f9b34fb are
 * Bluetooth SIG 16-bit assigned numbers placed onto the Bluetooth base UUID. The others are full
 * 128-bit vendor UUIDs. GATT lookups compare UUIDs exactly, so each vendor UUID must match what
 * the peripheral exposes.
 */
package kaz.bluetooththermandroid;

import java.util.UUID;

/**
 * The GATTProfile class contains the Service, Descriptor and Characteristic UUIDs of the profile.
 */
public class GATTProfile {

    /**
     * Identifies one characteristic within one service, together with a raw descriptor value. The
     * fields are public and mutable, and the constructor stores the byte array by reference
     * without copying it.
     */
    public static class RegistrationTarget {
        public UUID ServiceUUID;
        public UUID CharacteristicUUID;
        public byte[] EventDescriptor;

        public RegistrationTarget (UUID ServiceUUID, UUID CharacteristicUUID, byte[] EventDescriptor) {
            this.ServiceUUID = ServiceUUID;
            this.CharacteristicUUID = CharacteristicUUID;
            this.EventDescriptor = EventDescriptor;
        }
    }

    /**
     * The Services class contains the Bluetooth Service UUIDs
     */
    public static class Services {
        // Standard Bluetooth Services
        public static final UUID    HEALTH_THERMOMETER_SERVICE  =   UUID.fromString("00001809-0000-1000-8000-00805f9b34fb");
        /**
         * The 16-bit number sits in the first group, so 0x180F expands to
         * 0000180F-0000-1000-8000-00805f9b34fb. Upper- and lower-case hex parse to the same UUID.
         */
        public static final UUID    DEVICE_INFO_SERVICE         =   UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");
        public static final UUID    CURRENT_TIME_SERVICE        =   UUID.fromString("00001805-0000-1000-8000-00805f9b34fb");
        public static final UUID    BATTERY_SERVICE             =   UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");

        // Custom Services
        public static final UUID    NPT_THERM_SERVICE           =   UUID.fromString("4B78D52E-7ECB-4482-BDCC-706A9826DFF2");
        /**
         * Vendor-defined 128-bit service UUIDs; they contain no short number and are compared in
         * full.
         */
        public static final UUID    STORED_READING_SERVICE      =   UUID.fromString("7EDC6E11-4F62-4979-ACB0-E9EBC7C632E4");
        public static final UUID    FIRST_TIME_PAIRING_SERVICE  =   UUID.fromString("1B481DDE-255E-4396-A54A-4DD33D694E2F");
    }

    /**
     * The Characteristics class contains the Bluetooth Characteristic UUIDs
     */
    public static class Characteristics {
        /**
         * SIG-assigned characteristic numbers on the base UUID. 0x2A1C and 0x2A1D belong to the
         * Health Thermometer service in the assignments, and 0x2A23 through 0x2A29 belong to
         * Device Information.
         */
        public static final UUID    TEMP_MEASUREMENT            =   UUID.fromString("00002A1C-0000-1000-8000-00805f9b34fb");
        public static final UUID    TEMP_TYPE                   =   UUID.fromString("00002A1D-0000-1000-8000-00805f9b34fb");
        public static final UUID    TEMP_IMMEDIATE              =   UUID.fromString("00002A1E-0000-1000-8000-00805f9b34fb");
        public static final UUID    MEASUREMENT_INTERVAL        =   UUID.fromString("00002A21-0000-1000-8000-00805f9b34fb");
        public static final UUID    INFO_SYSTEM_ID              =   UUID.fromString("00002A23-0000-1000-8000-00805f9b34fb");
        public static final UUID    INFO_MODEL_NUM              =   UUID.fromString("00002A24-0000-1000-8000-00805f9b34fb");
        public static final UUID    INFO_SERIAL_NUM             =   UUID.fromString("00002A25-0000-1000-8000-00805f9b34fb");
        public static final UUID    INFO_FIRMWARE_VER           =   UUID.fromString("00002A26-0000-1000-8000-00805f9b34fb");
        public static final UUID    INFO_HARDWARE_VER           =   UUID.fromString("00002A27-0000-1000-8000-00805f9b34fb");
        public static final UUID    INFO_SOFTWARE_VER           =   UUID.fromString("00002A28-0000-1000-8000-00805f9b34fb");
        public static final UUID    INFO_MANUFACTURER           =   UUID.fromString("00002A29-0000-1000-8000-00805f9b34fb");
        /**
         * In the SIG assignments, 0x2A19 belongs to the Battery service, and 0x2A2B, 0x2A0F and
         * 0x2A14 belong to Current Time.
         */
        public static final UUID    BATTERY_LEVEL               =   UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");
        public static final UUID    CURRENT_TIME                =   UUID.fromString("00002A2B-0000-1000-8000-00805f9b34fb");
        public static final UUID    LOCAL_TIME_INFO             =   UUID.fromString("00002A0F-0000-1000-8000-00805f9b34fb");
        public static final UUID    REFERENCE_TIME_INFO         =   UUID.fromString("00002A14-0000-1000-8000-00805f9b34fb");


        // Custom Characteristics
        public static final UUID    LED_STATUS                  =   UUID.fromString("9C757178-A3C4-42DB-BCEA-D4D4A2FF6210");
        /**
         * Vendor characteristics. Their service is not encoded in the UUID, so each must be paired
         * with the right service constant, as a RegistrationTarget does, before a lookup can find
         * it.
         */
        public static final UUID    DEBUG_RESISTANCE            =   UUID.fromString("F1476EF1-2F7C-4799-83BE-585CDBC2EBB4");

        /**
         * Three separate characteristic UUIDs; nothing in the values links them to each other or
         * to a service.
         */
        public static final UUID    STORES_NUM_READINGS         =   UUID.fromString("D31E1B8F-D5D5-47E7-BA2B-82B879D743FA");
        public static final UUID    STORES_READING              =   UUID.fromString("2FED51AA-94FC-436E-A68E-216065FC720E");
        public static final UUID    STORES_READING_INDEX_REQ    =   UUID.fromString("58A287FE-C055-4CD7-AED9-301AD838B329");

        /**
         * These two differ only in the first group, FFC1 against FFC2, so a slip of one digit
         * silently targets the other characteristic.
         */
        public static final UUID UPDATE_IMAGE = UUID.fromString("F000FFC1-0451-4000-B000-000000000000");
        public static final UUID UPDATE_BLOCK = UUID.fromString("F000FFC2-0451-4000-B000-000000000000");

        public static final UUID PAIR_SETTING               = UUID.fromString("81B22823-79A2-418C-82E6-01AB300E3E82");
        public static final UUID PAIR_UUID                  = UUID.fromString("9874B070-AD20-4324-8125-5B967634BA5E");
        public static final UUID PAIR_STATE                 = UUID.fromString("5D91635A-6AC6-4F3D-8780-9B0BD9DBD696");
        public static final UUID PAIR_TIME                  = UUID.fromString("0A488335-5AA1-4DD3-82A2-A98BDF2A5BA8");
    }

    public static class Descriptors {
        /**
         * 0x2902 is the SIG Client Characteristic Configuration Descriptor; writing it on a
         * characteristic is the standard way to turn notifications or indications on or off.
         */
        public static final UUID CONFIG_DESCRIPTOR          =   UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    }

}
