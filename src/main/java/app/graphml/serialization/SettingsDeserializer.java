package app.graphml.serialization;

class SettingsDeserializer extends ValueDeserializer {

    SettingsDeserializer() {
        super(new Settings());
    }
}
