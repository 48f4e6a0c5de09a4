package net.wellenix.parsers.interfaces;

import java.util.EnumSet;

/// <summary>
    /// Список парсеров, используемых для распознавания
    /// </summary>
    public enum ParserType {
        /// Не определен
        Unknown,
        /// AAMVA / Магнитная полоса
        AamvaMagneticStripe,
        /// AAMVA / PDF417
        AamvaPdf417,
        /// Карта здоровья
        HealthCard,
        /// Карта военнослужащего / Common Access Card
        CommonAccessCard,
            /// Международные машиносчитываемые коды (MRZ)
            Mrz,
            /// Специальный парсер для конкретной страны
            CountrySpecial,
            /// Банковская
            BankCard,

            /// Stripe magnetic card
            MagneticStripe,
            /// Медицинская
            MedicalCard,
        /// TLC driver license
        TLCDriverLicense,
        /// RUS driver license
        RUSDL,
            JustFields;

        /**
         * Holds both AAMVA variants; test membership with Aamva.contains(type).
         */
        public static final EnumSet<ParserType> Aamva = EnumSet.of(AamvaPdf417, AamvaMagneticStripe)    ;
        /**
         * Built when the class loads from every constant, so new constants join automatically;
         * iteration follows declaration order.
         */
        public static final EnumSet<ParserType> All = EnumSet.allOf(ParserType.class);
    }
