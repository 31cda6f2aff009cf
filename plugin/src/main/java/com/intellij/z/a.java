package com.intellij.z;

import com.intellij.ide.F.C.L;
import com.intellij.ide.F.C.R;
import com.intellij.ide.F.C.z;
import com.intellij.ide.F.C.zE;
import com.intellij.ide.F.I.H;
import com.intellij.ide.F.d;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.ui.JBAccountInfoService;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.MessageBus;
import com.jetbrains.codeWithMe.model.q;
import com.jetbrains.codec.k;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class a {
    private static int z;
    private static final String[] a;
    private static final String[] b;

    // Decodes the encrypted string table; each segment is prefixed by its length.
    static {
        String[] decoded = new String[23];
        int count = 0;
        F(35);
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0006';
        int position = -1;
        int mask = 6;
        boolean secondPart = false;
        int[] salts = {36, 24, 61, 94, 78, 24, 25};
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (mask ^ salts[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u001e';
            position = -1;
            mask = 125;
            secondPart = true;
        }
        a = decoded;
        b = new String[23];
    }

    public static @Nullable JBAccountInfoService.JBAData z(@Nullable H origin, short a, int b, int c) {
        try {
            // The three parts form one 48-bit key.
            long key = ((long) a << 48) | (((long) b << 32) >>> 16) | (((long) c << 48) >>> 48);
            long pictureKey = key ^ 0x3b5f9547f715L;
            long emailKey = key ^ 0x4a41cb316ebcL;
            long nameKey = key ^ 0x4d2ea1dd11ccL;
            if (F() != 0 && origin == null) {
                return null;
            }
            Object[] tokenArgs = q.d();
            Method tokenMethod = q.d(-6299631734325026209L, key);
            String token;
            try {
                token = (String) tokenMethod.invoke(origin, tokenArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (token == null) {
                return null;
            }
            Object[] pictureArgs = q.a((short) (pictureKey >>> 48), (int) (pictureKey << 16 >>> 32), (int) (pictureKey << 48 >>> 48));
            Method pictureMethod = q.d(-6289701218693571476L, key);
            String picture;
            try {
                picture = (String) pictureMethod.invoke(origin, pictureArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] emailArgs = q.a((short) (emailKey >>> 48), (int) (emailKey << 16 >>> 32), (int) (emailKey << 48 >>> 48));
            Method emailMethod = q.d(-6121118172940767797L, key);
            String email;
            try {
                email = (String) emailMethod.invoke(origin, emailArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] nameArgs = q.a(nameKey);
            Method nameMethod = q.d(-6294110674561740029L, key);
            String name;
            try {
                name = (String) nameMethod.invoke(origin, nameArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return new JBAccountInfoService.JBAData(token, picture, email, name);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static @NotNull JBAccountInfoService.LicenseListResult.LicenseList z(@NotNull z account, short a, int b, int c) {
        try {
            long key = ((long) a << 48) | (((long) b << 32) >>> 16) | (((long) c << 48) >>> 48);
            Object[] assetsArgs = q.d();
            Method assetsMethod = q.d(1409156451832032193L, key);
            List assets;
            try {
                assets = (List) assetsMethod.invoke(account, assetsArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            List licenses = ContainerUtil.map(assets, asset -> {
                try {
                    long licenseKey = 55649917690080L;
                    Object[] licenseArgs = q.a((zE) asset, licenseKey ^ 0x4351a6cbe239L);
                    Method licenseMethod = q.d(7154520359763947662L, licenseKey);
                    try {
                        return (JBAccountInfoService.JbaLicense) licenseMethod.invoke(null, licenseArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            });
            return new JBAccountInfoService.LicenseListResult.LicenseList(licenses);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static @NotNull JBAccountInfoService.JbaLicense F(@NotNull zE asset, long key) {
        try {
            long idKey = key ^ 0x7e51f3b76aadL;
            long productCodeKey = key ^ 0x567424b5f83eL;
            long kindKey = key ^ 0x1c3f8f78894cL;
            long licenseeTypeKey = key ^ 0x63b5be8b488bL;
            long packKey = key ^ 0x1382e44a939cL;
            long paidUpToKey = key ^ 0x1871f4a01652L;
            long expirationKey = key ^ 0xac2ecfd4743L;
            int guard = z();
            Object[] idArgs = q.a((short) (idKey >>> 48), (int) (idKey << 16 >>> 32), (int) (idKey << 48 >>> 48));
            Method idMethod = q.d(-9183723228752726072L, key);
            String id;
            try {
                id = (String) idMethod.invoke(asset, idArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] productCodeArgs = q.a(productCodeKey);
            Method productCodeMethod = q.d(-9000755788970610780L, key);
            String productCode;
            try {
                productCode = (String) productCodeMethod.invoke(asset, productCodeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] kindArgs = q.a(asset, (short) (kindKey >>> 48), (int) (kindKey << 16 >>> 32), (int) (kindKey << 48 >>> 48));
            Method kindMethod = q.d(-9115314399090564739L, key);
            JBAccountInfoService.LicenseKind kind;
            try {
                kind = (JBAccountInfoService.LicenseKind) kindMethod.invoke(null, kindArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] licenseeTypeArgs = q.a(asset, licenseeTypeKey);
            Method licenseeTypeMethod = q.d(-9115389090118132234L, key);
            JBAccountInfoService.LicenseeType licenseeType;
            try {
                licenseeType = (JBAccountInfoService.LicenseeType) licenseeTypeMethod.invoke(null, licenseeTypeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] packArgs = q.a((short) (packKey >>> 48), (int) (packKey << 16 >>> 32), asset, (int) (packKey << 48 >>> 48));
            Method packMethod = q.d(-9115766771682561116L, key);
            JBAccountInfoService.LicensePack pack;
            try {
                pack = (JBAccountInfoService.LicensePack) packMethod.invoke(null, packArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] paidUpToArgs = q.a(paidUpToKey);
            Method paidUpToMethod = q.d(-8987248219187707604L, key);
            String paidUpTo;
            try {
                paidUpTo = (String) paidUpToMethod.invoke(asset, paidUpToArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] expirationArgs = q.a(expirationKey);
            Method expirationMethod = q.d(-9163605465785595958L, key);
            Date licenseExpiration;
            try {
                licenseExpiration = (Date) expirationMethod.invoke(asset, expirationArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Instant licenseExpirationDate = guard == 0 && licenseExpiration == null ? null : licenseExpiration.toInstant();
            JBAccountInfoService.JbaLicense license = new JBAccountInfoService.JbaLicense(id, productCode, kind, licenseeType, pack, paidUpTo, licenseExpirationDate);
            int state = guard;
            if (key >= 0L) {
                if (state == 0) {
                    return license;
                }
                state = d.j() ? 1 : 0;
            }
            d.F(state == 0);
            return license;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static @NotNull JBAccountInfoService.LicensePack z(@NotNull short a, int b, @NotNull zE asset, int c) {
        try {
            long key = ((long) a << 48) | (((long) b << 32) >>> 16) | (((long) c << 48) >>> 48);
            long allProductsKey = key ^ 0x3c7348c5dd10L;
            long dotUltimateKey = key ^ 0x4ffe13b0a432L;
            long studentKey = key ^ 0x96ec00242e3L;
            int mode = F();
            Object[] allProductsArgs = q.a(allProductsKey);
            Method allProductsMethod = q.d(1360912592831968554L, key);
            boolean matches;
            try {
                matches = (Boolean) allProductsMethod.invoke(asset, allProductsArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (a >= 0 && mode != 0) {
                if (matches) {
                    return JBAccountInfoService.LicensePack.ALL_PRODUCTS_PACK;
                }
                Object[] dotUltimateArgs = q.a(dotUltimateKey);
                Method dotUltimateMethod = q.d(1360851984131019877L, key);
                try {
                    matches = (Boolean) dotUltimateMethod.invoke(asset, dotUltimateArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if (mode != 0) {
                if (matches) {
                    return JBAccountInfoService.LicensePack.DOTULTIMATE;
                }
                Object[] studentArgs = q.a(studentKey);
                Method studentMethod = q.d(1363882695975226454L, key);
                try {
                    matches = (Boolean) studentMethod.invoke(asset, studentArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if (matches && (c <= 0 || mode != 0)) {
                return JBAccountInfoService.LicensePack.STUDENT;
            }
            return JBAccountInfoService.LicensePack.NONE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static @NotNull JBAccountInfoService.LicenseeType z(@NotNull zE asset, long key) {
        try {
            long companyKey = key ^ 0x5bc61e509efbL;
            long individualKey = key ^ 0x25565599625bL;
            long individualFallbackKey = key ^ 0x9dc72396022L;
            long studentKey = key ^ 0x32b9d1f6d5abL;
            long classroomKey = key ^ 0x7504ecc0e226L;
            int mode = F();
            Object[] companyArgs = q.a(companyKey);
            Method companyMethod = q.d(-3892726429697311587L, key);
            boolean matches;
            try {
                matches = (Boolean) companyMethod.invoke(asset, companyArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (key >= 0L && mode != 0) {
                if (matches) {
                    return JBAccountInfoService.LicenseeType.COMPANY;
                }
                Object[] individualArgs = q.a(individualKey);
                Method individualMethod = q.d(-3892657522630178904L, key);
                try {
                    matches = (Boolean) individualMethod.invoke(asset, individualArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if (key > 0L && mode != 0) {
                if (matches) {
                    return JBAccountInfoService.LicenseeType.INDIVIDUAL;
                }
                Object[] individualFallbackArgs = q.a(individualFallbackKey);
                Method individualFallbackMethod = q.d(-3892518087316392194L, key);
                try {
                    matches = (Boolean) individualFallbackMethod.invoke(asset, individualFallbackArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (matches) {
                    return JBAccountInfoService.LicenseeType.INDIVIDUAL;
                }
                Object[] studentArgs = q.a(studentKey);
                Method studentMethod = q.d(-3892464067480883485L, key);
                try {
                    matches = (Boolean) studentMethod.invoke(asset, studentArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if (mode != 0) {
                if (matches) {
                    return JBAccountInfoService.LicenseeType.STUDENT;
                }
                Object[] classroomArgs = q.a((short) (classroomKey >>> 48), (int) (classroomKey << 16 >>> 32), (int) (classroomKey << 48 >>> 48));
                Method classroomMethod = q.d(-3892406012789862502L, key);
                try {
                    matches = (Boolean) classroomMethod.invoke(asset, classroomArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if (matches && (key < 0L || mode != 0)) {
                return JBAccountInfoService.LicenseeType.CLASSROOM;
            }
            return JBAccountInfoService.LicenseeType.UNKNOWN;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static @NotNull JBAccountInfoService.LicenseKind z(@NotNull zE asset, short a, int b, int c) {
        try {
            long key = ((long) a << 48) | (((long) b << 32) >>> 16) | (((long) c << 48) >>> 48);
            long kindKey = key ^ 0x3b2eec611db7L;
            long valueKey = key ^ 0x28131e933f8aL;
            int mode = F();
            String productName;
            if (mode != 0 && !(asset instanceof L)) {
                productName = "";
            } else {
                L jbaLicensedAsset = (L) asset;
                Object[] kindArgs = q.a(kindKey);
                Method kindMethod = q.d(787868678381444012L, key);
                Object kind;
                try {
                    kind = kindMethod.invoke(jbaLicensedAsset, kindArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] valueArgs = q.a(valueKey, new R());
                Method valueMethod = q.d(788114420662884117L, key);
                Object value;
                try {
                    value = valueMethod.invoke(kind, valueArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                productName = String.valueOf(value);
            }
            boolean matches = productName.startsWith(a(673175520 + 17677, 673175520 + 20155, (int) key));
            if (c > 0 && mode != 0) {
                if (matches) {
                    return JBAccountInfoService.LicenseKind.TRIAL;
                }
                matches = productName.startsWith(a(673175520 + 17676, 673175520 + (char) -30963, (int) key));
            }
            if (matches) {
                return JBAccountInfoService.LicenseKind.FREE;
            }
            return JBAccountInfoService.LicenseKind.STANDARD;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static @NotNull JBAccountInfoService.JbaServiceConfiguration z(long key) throws IOException {
        try {
            long dapUrlKey = key ^ 0x14131afd9481L;
            long cloudConfigUrlKey = key ^ 0x6fee1b71ae8bL;
            long licenseUrlKey = key ^ 0x42bc4f5c0fd5L;
            long providersKey = key ^ 0x20074061522bL;
            long providerListKey = key ^ 0x22f81e4cd3L;
            Object[] dapUrlArgs = q.a((short) (dapUrlKey >>> 48), (int) (dapUrlKey << 16 >>> 32), (int) (dapUrlKey << 48 >>> 48));
            Method dapUrlMethod = q.d(-5329247313182681665L, key);
            String dapUrl;
            try {
                dapUrl = (String) dapUrlMethod.invoke(null, dapUrlArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] cloudConfigUrlArgs = q.a(cloudConfigUrlKey);
            Method cloudConfigUrlMethod = q.d(-5204336858611424688L, key);
            String cloudConfigUrl;
            try {
                cloudConfigUrl = (String) cloudConfigUrlMethod.invoke(null, cloudConfigUrlArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] licenseUrlArgs = q.a(licenseUrlKey);
            Method licenseUrlMethod = q.d(-5317032016691269858L, key);
            String licenseUrl;
            try {
                licenseUrl = (String) licenseUrlMethod.invoke(null, licenseUrlArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] providersArgs = q.a((short) (providersKey >>> 48), (int) (providersKey << 16 >>> 32), (int) (providersKey << 48 >>> 48));
            Method providersMethod = q.d(-5242391780417622019L, key);
            Object oauthProviders;
            try {
                oauthProviders = providersMethod.invoke(null, providersArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] providerListArgs = q.a((short) (providerListKey >>> 48), (int) (providerListKey << 16 >>> 32), (int) (providerListKey << 48 >>> 48));
            Method providerListMethod = q.d(-5281575662015055959L, key);
            List providerList;
            try {
                providerList = (List) providerListMethod.invoke(oauthProviders, providerListArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            List providers = ContainerUtil.map(providerList, record -> z((k) record));
            return new JBAccountInfoService.JbaServiceConfiguration(dapUrl, cloudConfigUrl, licenseUrl, providers);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static @NotNull JBAccountInfoService.JbaOAuthProvider z(@NotNull k provider) {
        try {
            long key = 397873600644L;
            long nameKey = key ^ 0x611a3c438aafL;
            long titleKey = key ^ 0x42f9da595edcL;
            long urlKey = key ^ 0x60f456dd1605L;
            long imageUrlKey = key ^ 0x582e1ed5961fL;
            Object[] nameArgs = q.a((short) (nameKey >>> 48), (int) (nameKey << 16 >>> 32), (int) (nameKey << 48 >>> 48));
            Method nameMethod = q.d(6596138137862471375L, key);
            String name;
            try {
                name = (String) nameMethod.invoke(provider, nameArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] titleArgs = q.a(titleKey);
            Method titleMethod = q.d(6565593866010950759L, key);
            String title;
            try {
                title = (String) titleMethod.invoke(provider, titleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] urlArgs = q.a((short) (urlKey >>> 48), (int) (urlKey << 16 >>> 32), (int) (urlKey << 48 >>> 48));
            Method urlMethod = q.d(6565722899987927381L, key);
            String url;
            try {
                url = (String) urlMethod.invoke(provider, urlArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] imageUrlArgs = q.a(imageUrlKey);
            Method imageUrlMethod = q.d(6565676270409097933L, key);
            String imageUrl;
            try {
                imageUrl = (String) imageUrlMethod.invoke(provider, imageUrlArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return new JBAccountInfoService.JbaOAuthProvider(name, title, url, imageUrl);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static @Nullable String z_3(long key) {
        try {
            long valueKey = key ^ 0x184acfbfe220L;
            try {
                Object[] valueArgs = q.a(valueKey);
                Method valueMethod = q.d(-5049205328223375817L, key);
                try {
                    return (String) valueMethod.invoke(null, valueArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } catch (IOException e) {
                return null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void z(@Nullable JBAccountInfoService.JBAData data, long key) {
        try {
            int guard = z();
            Application application = ApplicationManager.getApplication();
            Object listener = application;
            if (guard == 0) {
                if (listener == null) {
                    return;
                }
                Object[] busArgs = q.d();
                Method busMethod = q.d(-2845405918466725631L, key);
                MessageBus messageBus;
                try {
                    messageBus = (MessageBus) busMethod.invoke(application, busArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                listener = messageBus.syncPublisher(JBAccountInfoService.AuthStateListener.TOPIC);
            }
            ((JBAccountInfoService.AuthStateListener) listener).authStateChanged(data);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static @NotNull d z(short a, int b, int c) {
        try {
            long key = ((long) a << 48) | (((long) b << 32) >>> 16) | (((long) c << 48) >>> 48);
            long checkKey = key ^ 0x3c8688372877L;
            long instanceKey = key ^ 0x327e59156196L;
            Object[] checkArgs = q.a(checkKey);
            Method checkMethod = q.d(4689043085509759090L, key);
            boolean ready;
            try {
                ready = (Boolean) checkMethod.invoke(null, checkArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (!ready) {
                throw new IllegalStateException(a(1914408420 + (char) -13870, -1914408420 + -(char) -8218, (int) key));
            }
            Object[] instanceArgs = q.a(instanceKey);
            Method instanceMethod = q.d(4735942355215648968L, key);
            d instance;
            try {
                instance = (d) instanceMethod.invoke(null, instanceArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return instance;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void z(@NotNull String name, long key) {
        try {
            int mode = F();
            char[] chars = name.toCharArray();
            int length = chars.length;
            int index = 0;
            while (index < length) {
                char ch = chars[index];
                if (key >= 0L && mode != 0) {
                    if (ch == '_' || Character.isLetterOrDigit(ch)) {
                        index++;
                    } else {
                        throw new IllegalArgumentException(a(102234600 - (char) -19698,
                                102234600 - (char) -15749, (int) key) + name);
                    }
                }
                if (mode == 0) {
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void F(int value) {
        z = value;
    }

    public static int F() {
        return z;
    }

    public static int z() {
        int mode = F();
        if (mode == 0) {
            return 113;
        }
        return 0;
    }

    // Decrypts the string table entry selected by the given values and caches it.
    private static String a(int code, int seed, int key) {
        int index = (code ^ key ^ 0x1778) & 0xffff;
        if (b[index] == null) {
            char[] chars = a[index].toCharArray();
            int[] table = {
                    96, 83, 60, 201, 74, 19, 119, 196, 135, 139, 172, 106, 141, 231, 93, 73,
                    26, 213, 33, 178, 122, 0, 180, 160, 140, 163, 192, 47, 198, 89, 156, 136,
                    77, 151, 154, 191, 113, 107, 207, 9, 57, 124, 235, 65, 166, 203, 95, 181,
                    175, 98, 49, 202, 189, 232, 46, 68, 157, 52, 224, 4, 193, 30, 84, 206,
                    167, 34, 88, 97, 7, 39, 108, 15, 182, 134, 169, 61, 176, 58, 111, 223,
                    246, 145, 3, 75, 253, 86, 221, 12, 197, 29, 179, 251, 130, 143, 90, 250,
                    137, 254, 117, 110, 121, 35, 183, 101, 214, 36, 5, 155, 242, 71, 190, 1,
                    11, 132, 236, 171, 109, 56, 70, 209, 42, 66, 63, 22, 238, 16, 248, 241,
                    165, 123, 69, 194, 37, 162, 168, 80, 215, 230, 244, 10, 150, 240, 212, 116,
                    147, 51, 82, 25, 249, 170, 237, 239, 54, 149, 40, 220, 226, 138, 199, 87,
                    217, 211, 79, 204, 104, 129, 222, 164, 72, 131, 219, 127, 32, 174, 99, 146,
                    48, 186, 158, 18, 105, 185, 27, 153, 50, 255, 243, 159, 38, 94, 24, 43,
                    81, 126, 208, 41, 144, 245, 28, 92, 142, 114, 247, 14, 118, 187, 17, 152,
                    102, 125, 62, 216, 103, 161, 173, 184, 228, 64, 112, 205, 218, 91, 55, 45,
                    148, 53, 76, 234, 31, 67, 115, 20, 210, 233, 8, 23, 195, 21, 59, 177,
                    44, 6, 227, 225, 2, 252, 120, 229, 100, 78, 188, 200, 128, 85, 133, 13
            };
            int offset = table[chars[0] & 0xff];
            int mixed = seed ^ key;
            int even = (mixed & 0xff) - offset;
            if (even < 0) {
                even += 256;
            }
            int odd = ((mixed & 0xffff) >>> 8) - offset;
            if (odd < 0) {
                odd += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ even);
                    even = ((even >>> 3 | even << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ odd);
                    odd = ((odd >>> 3 | odd << 5) ^ chars[i]) & 0xff;
                }
            }
            b[index] = new String(chars).intern();
        }
        return b[index];
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
